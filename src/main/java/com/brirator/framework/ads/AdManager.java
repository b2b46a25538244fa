/*
 * Singleton ad manager that, beyond BaseManager's agents, passes splash parameters to
 * SplashAdActivity through a map keyed by id. showSplashAd stores the parameter and starts the
 * activity with the id as the "id" extra, and fetchSplashAdParam removes it.
 */
package com.brirator.framework.ads;

import android.content.Context;
import android.content.Intent;

import com.brirator.framework.ads.internal.SplashAdActivity;
import com.brirator.framework.ads.internal.SplashAdParam;
import com.brirator.framework.base.BaseManager;

import java.util.HashMap;
import java.util.Map;

public class AdManager extends BaseManager {
    private static AdManager sInstance;

    private final Map<Integer, SplashAdParam> mSplashAdParams = new HashMap<>();

    public static synchronized AdManager getInstance() {
        if (null == sInstance) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * 显示组件的开屏广告，参数按id交给SplashAdActivity
     */
    public void showSplashAd(Context context, SplashAdParam param) {
        synchronized (mSplashAdParams) {
            // A second param with the same id replaces the first if that one hasn't been fetched
            // yet.
            mSplashAdParams.put(param.getId(), param);
        }
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra("id", param.getId());
        context.startActivity(intent);
    }

    /**
     * 每个id只能取一次
     */
    public SplashAdParam fetchSplashAdParam(int id) {
        synchronized (mSplashAdParams) {
            // Returns null for an id that was never stored or was already taken.
            return mSplashAdParams.remove(id);
        }
    }
}
