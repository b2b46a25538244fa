package com.brirator.framework.ads.internal;

/**
 * Same callbacks as NativeSplashListener.
 */
public interface NativeInterstitialListener extends NativeSplashListener {
}
