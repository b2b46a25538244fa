/*
 * Empty subclass of NativeSplashActivity: a distinct activity class with identical behaviour.
 */
package com.brirator.framework.ads.internal;

public class NativeSplashActivityLandscape extends NativeSplashActivity {
}
