/*
 * Full-screen activity that takes a native splash ad out of NativeSplash's registry and picks one
 * of three layouts from which URLs are present. It reports exposure and success, then closes after
 * a 5 s countdown or a skip tap. close() works with onPause and onResume through canJump, so a
 * close that arrives while the activity is in the background is held until it returns. onDestroy
 * reports close and drops the timer and click listeners. Back and Home key events are consumed.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirator.framework.LyPlugin;
import com.brirator.framework.LySdk;
import com.brirator.framework.R;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.utils.SysConfig;

public class NativeSplashActivity extends Activity {
    private static final String TAG = "lyads";

    NativeSplash mNativeSplash;
    ViewGroup mLayout;

    TextView mSkipView;
    CountDownTimer mCountDownTimer;
    boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(LyPlugin.getFrameworkResourceIdentifier("ly_SplashTheme", "style"));

        // An empty full-size frame is the first content; each showAd method replaces it with
        // setContentView and then points mLayout at the new root.
        mLayout = new FrameLayout(this);
        setContentView(mLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // With no registered splash there is no listener to tell, so the activity just finishes.
        if (!initParams()) {
            finish();
            return;
        }

        try {
            // Icon and image go to showAd2, icon only to showAd, image only to showAd3; with
            // neither, onShowFailed gets 3003 and no timer starts.
            if (!TextUtils.isEmpty(mNativeSplash.mNativeAd.getIconUrl())) {
                if (!TextUtils.isEmpty(mNativeSplash.mNativeAd.getImgUrl())) {
                    showAd2();
                } else {
                    showAd();
                }
            } else if (!TextUtils.isEmpty(mNativeSplash.mNativeAd.getImgUrl())) {
                showAd3();
            } else {
                mNativeSplash.mAdListener.onShowFailed(new AdError(3003, "native data error"));
                finish();
                return;
            }


            // Must come after a showAd method, because each one is what sets mSkipView.
            createCountDownTimer(5000);
        } catch (Throwable t) {
            mNativeSplash.mAdListener.onShowFailed(new AdError(3003, "native error"));
            finish();
        }
    }

    /**
     * Fetching removes the registry entry, so an activity recreated from the same intent finds
     * nothing and finishes.
     */
    private boolean initParams() {
        try {
            Intent intent = getIntent();
            int id = intent.getIntExtra("id", -1);
            mNativeSplash = NativeSplash.fetchNativeSplash(id);
            if (null == mNativeSplash) {
                return false;
            }

            return true;

        } catch (Throwable e) {
            return false;
        }
    }

    private void createCountDownTimer(long millisInFuture) {
        // Cancels any earlier timer so only one countdown can call close().
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }

        mSkipView.setVisibility(View.VISIBLE);
        // Ticks every 100 ms; the label rounds remaining seconds up, so 4,350 ms left gives 4350 /
        // 1000 + 1 = 5.
        mCountDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                mSkipView.setText("跳过" + (millisUntilFinished / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                // In the foreground canJump is true and this finishes at once; if paused, it only
                // sets canJump and onResume closes later.
                close();
            }
        };

        mCountDownTimer.start();
    }

    /**
     * Fills the host app's name, version and icon, and skips any view the current layout lacks; if
     * the package is not found, the icon is left as is.
     */
    public void initAppInfoView() {
        TextView textView = findViewById(R.id.app_title);
        if (null != textView) {
            textView.setText(SysConfig.getAppName());
        }

        textView = findViewById(R.id.app_desc);
        if (null != textView) {
            textView.setText(SysConfig.getVersionName());
        }

        ImageView iconView = findViewById(R.id.app_icon);
        if (null != iconView) {
            Context context = LySdk.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            try {
                Drawable drawable = pm.getPackageInfo(SysConfig.getPackageName(), 0).applicationInfo.loadIcon(pm);
                iconView.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Icon layout with title and description, plus the host app info.
     */
    public void showAd() {
        setContentView(R.layout.ly_native_splash);
        initAppInfoView();

        mSkipView = findViewById(R.id.skip_view);
        // The skip button stays hidden until createCountDownTimer shows it.
        mSkipView.setVisibility(View.INVISIBLE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        TextView titleView = findViewById(R.id.tv_title);
        TextView descView = findViewById(R.id.tv_desc);
        ImageView iconView = findViewById(R.id.img_icon);
        titleView.setText(mNativeSplash.mNativeAd.getTitle() != null ? mNativeSplash.mNativeAd.getTitle() : "");
        descView.setText(mNativeSplash.mNativeAd.getDesc() != null ? mNativeSplash.mNativeAd.getDesc() : "");
        try {
            Glide.with(this).load(mNativeSplash.mNativeAd.getIconUrl()).into(iconView);
        } catch (Throwable t) {

        }

        // The first child of android.R.id.content is the root of the layout just set; the whole
        // root is the click target and the view passed as exposed.
        ViewGroup contentView = findViewById(android.R.id.content);
        mLayout = (ViewGroup) contentView.getChildAt(0);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeSplash.mNativeAd.onClicked(v);
                mNativeSplash.mAdListener.onClicked();
            }
        });
        mNativeSplash.mNativeAd.onExposured(mLayout);
        mNativeSplash.mAdListener.onShowSuccess();
    }

    /**
     * Icon plus poster layout; each view is checked for null because the layout may omit some of
     * them.
     */
    public void showAd2() {
        setContentView(R.layout.ly_native_splash2);
        initAppInfoView();

        mSkipView = findViewById(R.id.skip_view);
        mSkipView.setVisibility(View.INVISIBLE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        TextView titleView = findViewById(R.id.tv_title);
        TextView descView = findViewById(R.id.tv_desc);
        ImageView iconView = findViewById(R.id.img_icon);
        ImageView poster = findViewById(R.id.img_poster);

        if (titleView != null) {
            titleView.setText(mNativeSplash.mNativeAd.getTitle() != null ? mNativeSplash.mNativeAd.getTitle() : "");
        }
        if (descView != null) {
            descView.setText(mNativeSplash.mNativeAd.getDesc() != null ? mNativeSplash.mNativeAd.getDesc() : "");
        }
        if (iconView != null) {
            try {
                Glide.with(this).load(mNativeSplash.mNativeAd.getIconUrl()).into(iconView);
            } catch (Throwable t) {

            }
        }
        if (poster != null) {
            try {
                Glide.with(this).load(mNativeSplash.mNativeAd.getImgUrl()).into(poster);
            } catch (Throwable t) {

            }
        }

        ViewGroup contentView = findViewById(android.R.id.content);
        mLayout = (ViewGroup) contentView.getChildAt(0);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeSplash.mNativeAd.onClicked(v);
                mNativeSplash.mAdListener.onClicked();
            }
        });
        mNativeSplash.mNativeAd.onExposured(mLayout);
        mNativeSplash.mAdListener.onShowSuccess();
    }

    /**
     * Poster-only layout with no app info or text.
     */
    private void showAd3() {
        setContentView(R.layout.ly_native_splash3);

        mSkipView = findViewById(R.id.skip_view);
        mSkipView.setVisibility(View.INVISIBLE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        ImageView img_poster = findViewById(R.id.img_poster);
        try {
            Glide.with(this).load(mNativeSplash.mNativeAd.getImgUrl()).into(img_poster);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        ViewGroup contentView = findViewById(android.R.id.content);
        mLayout = (ViewGroup) contentView.getChildAt(0);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeSplash.mNativeAd.onClicked(v);
                mNativeSplash.mAdListener.onClicked();
            }
        });
        mNativeSplash.mNativeAd.onExposured(mLayout);
        mNativeSplash.mAdListener.onShowSuccess();
    }

    /**
     * When called while resumed, this finishes. When called after onPause, it only sets canJump,
     * and the next onResume calls it again to finish.
     */
    public void close() {
        if (canJump) {
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        // Turns off the transition animation when another screen covers or replaces this one.
        overridePendingTransition(0, 0);
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            close();
        }
        // Once in the foreground, a later close() finishes straight away.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        // onClose goes out whenever a splash was fetched, including after onShowFailed.
        if (null != mNativeSplash) {
            mNativeSplash.mAdListener.onClose();
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (null != mSkipView) {
            mSkipView.setOnClickListener(null);
        }
        if (null != mLayout) {
            mLayout.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            //拦截回退按键和Home按键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
