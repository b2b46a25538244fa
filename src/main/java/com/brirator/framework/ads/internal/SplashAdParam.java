/*
 * Bundles an ad agent, its internal params and a show callback under a per-instance id from a
 * static counter starting at 1, so the splash activity can find it by id.
 */
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.BaseAdAgent;

public class SplashAdParam {
    private static int sCount = 0;
    private int id = ++sCount;

    protected BaseAdAgent adAgent;
    protected IAdParamInternal adParamInternal;
    protected IShowSplashCallback showSplashCallback;

    public SplashAdParam(BaseAdAgent adAgent, IAdParamInternal adParamInternal, IShowSplashCallback showSplashCallback) {
        this.adAgent = adAgent;
        this.adParamInternal = adParamInternal;
        this.showSplashCallback = showSplashCallback;
    }

    public int getId() {
        return id;
    }
}
