/*
 * Test double that acts as both the native ad and its interstitial listener, so ad-side and
 * listener-side events land in one ordered list and a test can assert their relative order. The
 * four strings are fixed at construction, and passing null or empty ones lets a test steer which
 * layout the splash picks.
 */
package com.brirator.framework.ads.internal;

import android.view.View;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.INativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad made in the test that is its own listener; every call lands in calls.
 */
public class RecordingAd implements INativeAd, NativeInterstitialListener {
    public final List<String> calls = new ArrayList<>();
    private final String mTitle, mDesc, mIconUrl, mImgUrl;
    /**
     * Holds the last view passed to onExposured, so a test can click the very view the splash
     * registered for the ad.
     */
    public View exposured;

    public RecordingAd(String title, String desc, String iconUrl, String imgUrl) {
        mTitle = title;
        mDesc = desc;
        mIconUrl = iconUrl;
        mImgUrl = imgUrl;
    }

    public String getTitle() { return mTitle; }

    public String getDesc() { return mDesc; }

    public String getIconUrl() { return mIconUrl; }

    public String getImgUrl() { return mImgUrl; }

    /**
     * The View overload records "ad.clicked" and the no-argument one records "clicked", so a test
     * can tell the ad's own click apart from the listener's.
     */
    public void onClicked(View view) { calls.add("ad.clicked"); }

    public void onExposured(View view) { exposured = view; calls.add("exposured"); }

    public void destroy() { calls.add("destroy"); }

    public void onShowSuccess() { calls.add("showSuccess"); }

    /**
     * Records the numeric code, as in "showFailed 3003", so tests match on the code alone.
     */
    public void onShowFailed(AdError error) { calls.add("showFailed " + error.getCode()); }

    public void onClicked() { calls.add("clicked"); }

    public void onClose() { calls.add("close"); }
}
