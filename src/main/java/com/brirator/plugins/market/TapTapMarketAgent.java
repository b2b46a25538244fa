/*
 * Lets the framework send users to an app's details page in the TapTap client. init reserves an
 * activity request code and registers a jump handler with LySdk. A successful jump stores the
 * caller's callback, and onActivityResult fires it once when that request code comes back.
 * getInstance lazily creates a shared instance, though the constructor is also public.
 */
package com.brirator.plugins.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LySdk;
import com.brirator.framework.market.BaseMarketAgent;
import com.brirator.framework.pay.BasePayAgent;

public class TapTapMarketAgent extends BaseMarketAgent {

    private static TapTapMarketAgent mInstance;

    /**
     * Stays -1 until init reserves a code, so results cannot match before init.
     */
    private int mJumpMarketRequestCode = -1;
    private LySdk.JumpMarketCallback mJumpMarketCallback;

    public static TapTapMarketAgent getInstance() {
        if(mInstance == null) {
            mInstance = new TapTapMarketAgent();
        }
        return mInstance;
    }

    public TapTapMarketAgent() {
    }

    @Override
    public boolean init(Activity mainActivity) {
        // A repeated init returns early and keeps the first request code and handler.
        if(isInited()) {
            return true;
        }
        try {
            mJumpMarketRequestCode = LyActivityLoader.getNewStartActivityRequestCode();

            LySdk.getInstance().setJumpMarket(new LySdk.JumpMarketHandleInterface() {
                @Override
                public boolean checkJumpMarket(int marketType) {
                    return checkJumpToAppStore();
                }

                @Override
                public boolean executeJumpMarket(Activity activity, LySdk.JumpMarketCallback callback, int marketType, String url, boolean isRetry) {
                    boolean result = false;
                    try {
                        result = jumpToAppStore(activity, url, isRetry);
                        if(!result) {
                            // Shown when the launch fails, for example because TapTap is not
                            // installed.
                            Toast.makeText(activity, "您的手机没有安装TapTap", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch(Throwable e) {
                    }
                    // The callback is kept only after a successful launch, so onActivityResult has
                    // something to notify.
                    if(result) {
                        mJumpMarketCallback = callback;
                    }
                    return result;
                }
            });

            onInitFinish();
            return true;
        } catch(Throwable tt) {
            return false;
        }
    }

    private boolean checkJumpToAppStore() {
        return LySdk.getInstance().checkAppInstalled("com.taptap");
    }

    // 通过TapTap客户端打开应用详情页
    private boolean jumpToAppStore(Activity activity, String url, boolean canRetry) {
        try {
            // The url argument is used as the package id in a market details URI.
            Uri uri = Uri.parse("market://details?id=" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the intent to TapTap makes a missing client throw ActivityNotFoundException,
            // which is reported as false.
            intent.setPackage("com.taptap");

            activity.startActivityForResult(intent, mJumpMarketRequestCode);
            return true;
        } catch(ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected BasePayAgent getPayAgent() {
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Both checks are needed: results for other request codes, or arriving with no pending
        // jump, are ignored.
        if(mJumpMarketCallback != null && mJumpMarketRequestCode == requestCode) {
            mJumpMarketCallback.onJumpReturn();
            // Cleared after use, so each successful jump notifies its callback at most once.
            mJumpMarketCallback = null;
        }
    }

    @Override
    public String getName() {
        return "TapTapMarket";
    }

}
