/*
 * Ad content the framework's ad views display, plus hooks for exposure, clicks and teardown.
 */
package com.brirator.framework.ads;

import android.view.View;

/**
 * 原生广告数据
 */
public interface INativeAd {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    void onClicked(View view);

    void onExposured(View view);

    void destroy();
}
