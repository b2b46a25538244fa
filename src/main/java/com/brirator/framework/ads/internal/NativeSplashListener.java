/*
 * Ad event callbacks for splash and interstitial ads; NativeInterstitialListener reuses them
 * unchanged.
 */
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.AdError;

/**
 * 广告的回调
 */
public interface NativeSplashListener {
    void onShowSuccess();

    void onShowFailed(AdError error);

    void onClicked();

    void onClose();
}
