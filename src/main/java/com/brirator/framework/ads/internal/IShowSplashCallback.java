/*
 * Callback handed the SplashAdActivity in which to show a splash.
 */
package com.brirator.framework.ads.internal;

public interface IShowSplashCallback {
    void show(SplashAdActivity activity);
}
