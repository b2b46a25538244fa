/*
 * Shows a native ad as a centred dialog, using one of three layouts picked from which ad fields
 * are non-empty. The constructor builds the view once. Each init method inflates a layout and
 * makes the whole view a click target that reports to both the ad and the listener. It also makes
 * the close button dismiss, loads images with Glide and sizes the dialog window. show() reports
 * exposure and success after the dialog is on screen, and the dismiss listener reports close and
 * destroys the ad, so the close button and destroy() end in the same cleanup.
 */
package com.brirator.framework.ads.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirator.framework.R;
import com.brirator.framework.ads.INativeAd;

public class NativeInterstitial extends Dialog {
    INativeAd mNativeAd;
    NativeInterstitialListener mAdListener;
    View mAdView;
    Context mContext;

    public NativeInterstitial(Context context, INativeAd nativeAd, NativeInterstitialListener adListener) {
        super(context, R.style.ly_InterstitialTheme);
        mContext = context;
        mNativeAd = nativeAd;
        mAdListener = adListener;

        // Icon and image with title and desc gives the full layout; icon and image with missing
        // text gives the image-only layout; icon only gives the icon layout; image only gives the
        // image layout. With neither URL set no branch runs, mAdView stays null and no content
        // view is set.
        if (!TextUtils.isEmpty(mNativeAd.getIconUrl()) && !TextUtils.isEmpty(mNativeAd.getImgUrl())) {
            if (!TextUtils.isEmpty(mNativeAd.getTitle()) && !TextUtils.isEmpty(mNativeAd.getDesc())) {
                mAdView = initAdView();
            } else {
                mAdView = initAdView3();
            }
        } else if (!TextUtils.isEmpty(mNativeAd.getIconUrl())) {
            mAdView = initAdView2();
        } else if (!TextUtils.isEmpty(mNativeAd.getImgUrl())) {
            mAdView = initAdView3();
        }

        // Runs for every dismissal, since the close button and destroy() both go through
        // dismiss(), so onClose and destroy happen once per dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAdListener.onClose();
                mNativeAd.destroy();
            }
        });
    }

    /**
     * Uses the system display density, not this dialog's context; for example 10 dp at density
     * 2.75 gives round(27.5) = 28 px.
     */
    public static int dpToPx(final float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Reads the default display's metrics through the window service and returns the height in
     * pixels; getScreenWidth below does the same for width.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Full layout with icon, poster, title and description; the window is 90% of the screen width
     * and its height wraps the content.
     */
    protected View initAdView() {
        Context context = getContext();

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial, null);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeAd.onClicked(v);
                mAdListener.onClicked();
            }
        });

        ImageView img_close = contentView.findViewById(R.id.close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView img_logo = contentView.findViewById(R.id.img_logo);
        ImageView img_poster = contentView.findViewById(R.id.img_poster);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_desc = contentView.findViewById(R.id.tv_desc);
        if (null != mNativeAd) {
            // Load failures for the icon are swallowed so a bad image never stops the dialog from
            // being built.
            try {
                Glide.with(context).load(mNativeAd.getIconUrl()).into(img_logo);
            } catch (Throwable t) {
            }

            try {
                Glide.with(context).load(mNativeAd.getImgUrl()).into(img_poster);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Null text becomes an empty string so the view never shows stale or placeholder text.
            tv_title.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");
            tv_desc.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");
        }

        setContentView(contentView);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;  // 屏幕宽（px，如：480px）

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.CENTER;                                // 居中显示
        // The cast truncates; a 1080 px wide screen gives 972 px, and 1081 px gives 972.9, which
        // becomes 972.
        lp.width = (int) (screenWidth * 0.9);                           // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;                                 // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ly_NoAnimation_Dialog);

        return contentView;
    }

    /**
     * Icon-only layout with title and description; the dialog is a square sized from the short
     * side of the screen.
     */
    protected View initAdView2() {
        final Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;  // 屏幕宽（px，如：480px）
        int screenHeight = dm.heightPixels;// 屏幕高（px，如：800px）

        final int width;

        // Base width is 9/10 of the width in portrait and 8/10 of the height in landscape, divided
        // before multiplying; 1080 x 1920 gives 1080 / 10 * 9 = 972.
        if (screenWidth < screenHeight) {
            width = screenWidth / 10 * 9;
        } else {
            width = screenHeight / 10 * 8;
        }

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial2, null);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeAd.onClicked(v);
                mAdListener.onClicked();
            }
        });

        ImageView img_icon = contentView.findViewById(R.id.img_icon);
        TextView tv_desc = contentView.findViewById(R.id.tv_desc);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        ViewGroup.LayoutParams params = img_icon.getLayoutParams();
        // The icon is a square 30% of the base width; for 972 that is 291.6, truncated to 291 px.
        params.width = params.height = (int) (width * 0.3);
        img_icon.setLayoutParams(params);

        if (null != mNativeAd) {
            try {
                Glide.with(context).load(mNativeAd.getIconUrl()).into(img_icon);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Unlike the image load above, this sits outside the null check and relies on mNativeAd
        // being set.
        tv_title.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");
        tv_desc.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");

        ImageView img_close = contentView.findViewById(R.id.close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.CENTER;                                // 居中显示
        // The window is square at 70% of the short side of the screen. For example, 1080 px
        // gives 756 x 756.
        lp.width = (int) (Math.min(screenWidth, screenHeight) * 0.7);                           // 宽度
        lp.height = lp.width;                                 // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ly_NoAnimation_Dialog);

        return contentView;
    }

    /**
     * Poster-only layout with no title or description; it uses the same 90% width and wrap-content
     * height as initAdView.
     */
    protected View initAdView3() {
        Context context = getContext();

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial3, null);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeAd.onClicked(v);
                mAdListener.onClicked();
            }
        });

        ImageView img_close = contentView.findViewById(R.id.close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView img_poster = contentView.findViewById(R.id.img_poster);
        if (null != mNativeAd) {
            try {
                Glide.with(context).load(mNativeAd.getImgUrl()).into(img_poster);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        setContentView(contentView);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;  // 屏幕宽（px，如：480px）

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.CENTER;                                // 居中显示
        lp.width = (int) (screenWidth * 0.9);                           // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;                                 // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ly_NoAnimation_Dialog);

        return contentView;
    }

    /**
     * 设置加载了广告时的logo
     */
    public void setAdLogo(int id) {
        // Unlike the tips setters there is no null check here, so the current content view must
        // contain ly_interstitial_logo.
        ImageView logoView = findViewById(R.id.ly_interstitial_logo);
        logoView.setImageResource(id);
    }

    /**
     * Sets the logo image and forces its size in pixels as given, creating layout params if the
     * view has none yet.
     */
    public void setAdLogo(int id, int width, int height) {
        ImageView logoView = findViewById(R.id.ly_interstitial_logo);
        logoView.setImageResource(id);
        ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        logoView.setLayoutParams(layoutParams);
    }

    /**
     * 设置试玩广告下方的提示文字view是否可见
     */
    public void setTipsViewVisible(boolean visible) {
        // Layouts without a tips view are skipped quietly; INVISIBLE hides the text but keeps its
        // space in the layout.
        TextView tipsView = findViewById(R.id.ly_interstitial_tips);
        if (null != tipsView) {
            if (!visible) {
                tipsView.setVisibility(View.INVISIBLE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置试玩广告下方的提示文字内容
     */
    public void setTipsViewText(String text) {
        TextView tipsView = findViewById(R.id.ly_interstitial_tips);
        if (null != tipsView) {
            tipsView.setText(text);
        }
    }

    @Override
    public void show() {
        // The dialog is shown first so exposure and success are reported only once the window is
        // actually displayed.
        super.show();


        mNativeAd.onExposured(mAdView);
        mAdListener.onShowSuccess();
    }

    public void destroy() {
        // Only dismisses; the dismiss listener set in the constructor notifies the listener and
        // destroys the ad.
        dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window do not close it, so closing comes from the close button or a
        // cancel such as the back key.
        setCanceledOnTouchOutside(false);
    }
}
