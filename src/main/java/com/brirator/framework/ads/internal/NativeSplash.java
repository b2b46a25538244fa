/*
 * Passes a native splash ad to an activity through a static registry keyed by an int id, because
 * only the id goes into the Intent. show() registers the instance and starts the landscape or
 * portrait activity with that id. The activity calls fetchNativeSplash once, which removes the
 * entry as it returns it.
 */
package com.brirator.framework.ads.internal;

import android.content.Context;
import android.content.Intent;

import com.brirator.framework.ads.INativeAd;
import com.brirator.framework.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeSplash {
    private static List<NativeSplash> sNativeSplashList = new ArrayList<>();

    private static int sCount = 0;
    /**
     * Each instance takes the next value of a static counter starting at 1, so the activity's
     * default of -1 never matches.
     */
    int id = ++sCount;

    INativeAd mNativeAd;
    NativeSplashListener mAdListener;

    public NativeSplash(Context context, INativeAd nativeAd, NativeSplashListener adListener) {
        mNativeAd = nativeAd;
        mAdListener = adListener;
    }

    /**
     * Returns null if the id was never registered or was already fetched, since a successful fetch
     * removes the entry.
     */
    public static NativeSplash fetchNativeSplash(int id) {
        synchronized (sNativeSplashList) {
            for (Iterator<NativeSplash> iterator = sNativeSplashList.iterator(); iterator.hasNext(); ) {
                NativeSplash nativeSplash = iterator.next();
                if (nativeSplash.getId() == id) {
                    iterator.remove();
                    return nativeSplash;
                }
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    /**
     * 显示原生开屏广告
     */
    public void show(Context context) {
        synchronized (sNativeSplashList) {
            sNativeSplashList.add(this);

            Intent intent;
            if (AppUtils.isScreenLandScape(context)) {
                intent = new Intent(context, NativeSplashActivityLandscape.class);
            } else {
                intent = new Intent(context, NativeSplashActivityPortrait.class);
            }
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }
}
