/*
 * Empty subclass of NativeSplashActivity; ExampleRun builds it from the splash intent.
 */
package com.brirator.framework.ads.internal;

public class NativeSplashActivityPortrait extends NativeSplashActivity {
}
