/*
 * Lets an ad parameter expose the listener its ad events go to.
 */
package com.brirator.framework.ads.internal;

public interface IAdParamInternal {
    NativeSplashListener getAdListener();
}
