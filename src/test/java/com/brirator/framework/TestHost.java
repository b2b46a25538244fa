package com.brirator.framework;

import com.brirator.framework.ads.AdManager;
import com.brirator.framework.market.MarketManager;
import com.didi.virtualapk.PluginManager;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields between tests: each test starts from a host that has not yet
 * attached the SDK.
 */
public final class TestHost {
    /**
     * Each class must have a static field named exactly sInstance, or getDeclaredField throws.
     */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{LySdk.class, AdManager.class, MarketManager.class, PluginManager.class}) {
            Field field = c.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Leaves LyPlugin unattached; PluginTest's @Before attaches it again.
        LyPlugin.mEnablePlugin = false;
        LyPlugin.mPluginManager = null;
        LyPlugin.mBaseContext = null;
        LyPlugin.mPackageManager = null;
    }
}
