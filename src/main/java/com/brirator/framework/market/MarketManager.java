/*
 * Lazily created singleton for market agents; all agent handling comes from BaseManager.
 */
package com.brirator.framework.market;

import com.brirator.framework.base.BaseManager;

public class MarketManager extends BaseManager {
    private static MarketManager sInstance;

    public static synchronized MarketManager getInstance() {
        if (null == sInstance) {
            sInstance = new MarketManager();
        }
        return sInstance;
    }
}
