/*
 * Process-wide entry point the host calls into. init binds it to the Application and Activity and
 * has the ad and market managers build and init their agents. The jump methods delegate to
 * whatever handler was set with setJumpMarket, and onActivityResult fans results out to both
 * managers. A lifecycle callback, registered once per Application, keeps the last resumed Activity
 * for jumpMarket.
 */
package com.brirator.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brirator.framework.ads.AdManager;
import com.brirator.framework.market.MarketManager;

/**
 * 宿主游戏使用的SDK入口
 */
public class LySdk {
    private static LySdk sInstance;

    private Application mApplication;
    private Activity mActivity;
    /**
     * Null until setJumpMarket is called; until then both jump methods return false without
     * calling anything.
     */
    private JumpMarketHandleInterface mJumpMarketHandle;

    public static synchronized LySdk getInstance() {
        if (null == sInstance) {
            sInstance = new LySdk();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        // Comparing Applications means repeat init calls from the same app register the callback
        // only once.
        if (mApplication != activity.getApplication()) {
            mApplication = activity.getApplication();
            // 记录最后一个resume的activity
            mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                    mActivity = a;
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
        }
        // Set here too, because resume callbacks only arrive after this Activity resumes.
        mActivity = activity;

        // Each manager loads its registered class names through this Activity's class loader,
        // skipping unknown ones, then inits every agent it holds.
        AdManager.getInstance().init(activity);
        MarketManager.getInstance().init(activity);
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean checkAppInstalled(String packageName) {
        try {
            // Only a NameNotFoundException means not installed; init must have run first, since
            // mApplication starts null.
            mApplication.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setJumpMarket(JumpMarketHandleInterface jumpMarketHandle) {
        mJumpMarketHandle = jumpMarketHandle;
    }

    public boolean checkJumpMarket(int marketType) {
        return null != mJumpMarketHandle && mJumpMarketHandle.checkJumpMarket(marketType);
    }

    public boolean jumpMarket(int marketType, String url, JumpMarketCallback callback) {
        // isRetry is always false from here, and the Activity passed is the last resumed one, not
        // necessarily the caller of init.
        return null != mJumpMarketHandle
                && mJumpMarketHandle.executeJumpMarket(mActivity, callback, marketType, url, false);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Ads go before market, and every agent in both receives each result, whatever its request
        // code.
        AdManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        MarketManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public interface JumpMarketCallback {
        void onJumpReturn();
    }

    public interface JumpMarketHandleInterface {
        boolean checkJumpMarket(int marketType);

        boolean executeJumpMarket(Activity activity, JumpMarketCallback callback, int marketType, String url, boolean isRetry);
    }
}
