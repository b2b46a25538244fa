/*
 * Hosts a splash ad drawn by an agent. It fetches a SplashAdParam from AdManager by the intent's
 * id and lets its callback draw into the root FrameLayout. A 5 s timeout then closes the activity
 * unless onShowSuccess cancels it first. The same canJump handshake as the native splash holds a
 * close while paused, and onDestroy reports close.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.brirator.framework.LyPlugin;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.AdManager;

public class SplashAdActivity extends Activity {
    private static final String TAG = "lyads";

    private FrameLayout mLayout;
    private SplashAdParam mSplashAdParam;
    private boolean canJump = false;
    /**
     * Timeout in milliseconds before the activity closes when no success is reported.
     */
    private static int AD_TIME_OUT = 5 * 1000;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(LyPlugin.getFrameworkResourceIdentifier("ly_SplashTheme", "style"));

        mLayout = new FrameLayout(this);
        setContentView(mLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        if (!initParams()) {
            finish();
            return;
        }

        try {
            mSplashAdParam.showSplashCallback.show(this);

            // The no-argument Handler binds to the calling thread's looper, the main thread here;
            // message 1 is the timeout.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1)
                        close();
                }
            };

            mHandler.sendEmptyMessageDelayed(1, AD_TIME_OUT);
        } catch (Throwable t) {
            // initParams succeeded to get here, so mSplashAdParam is set and its listener can be
            // told of the failure.
            mSplashAdParam.adParamInternal.getAdListener().onShowFailed(new AdError(3003, "sdk 错误"));
            finish();
        }
    }

    private boolean initParams() {
        try {
            Intent intent = getIntent();
            int id = intent.getIntExtra("id", -1);
            mSplashAdParam = AdManager.getInstance().fetchSplashAdParam(id);
            if (null == mSplashAdParam) {
                return false;
            }

            return true;

        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The container the show callback draws the agent's splash view into.
     */
    public FrameLayout getRootLayout() {
        return mLayout;
    }

    public void onShowSuccess() {
        // Drops every pending message, so the timeout no longer closes the activity and it stays
        // until close() is called.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void close() {
        if (canJump) {
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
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
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        if (null != mSplashAdParam) {
            mSplashAdParam.adParamInternal.getAdListener().onClose();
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
