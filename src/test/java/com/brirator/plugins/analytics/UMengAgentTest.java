/*
 * Checks that UMengAgent reads its settings from the application's meta-data and forwards them to
 * the UMeng SDK classes, which here log each call under the tag "UMeng". Each test fills the meta
 * bundle, calls applicationOnCreate and then init, and compares the logged lines in order. Values
 * derived by the agent, such as device type, scenario, amounts and payment source, are pinned
 * through those lines.
 */
package com.brirator.plugins.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.brirator.framework.LySdk;
import com.brirator.framework.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UMengAgentTest {
    Application app;
    /**
     * setUp installs this very Bundle as the package's meta-data, so keys put into it afterwards
     * are seen when the agent reads it.
     */
    Bundle meta = new Bundle();
    UMengAgent agent = new UMengAgent();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Clears earlier output so the first sent() returns only this test's lines.
        ShadowLog.clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    /** What reached the UMeng SDK since the last call. */
    private static List<String> sent() {
        // Collects the message of each "UMeng" log entry and then clears the log, so each call
        // returns only what was logged since the previous one.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMeng")) {
            lines.add(item.msg);
        }
        ShadowLog.clear();
        return lines;
    }

    @Test
    public void reportsToUMengAsConfigured() {
        meta.putString("UMENG_APPKEY", "appkey");
        meta.putString("UMENG_ChannelId", "store");
        meta.putString("deviceType", "box");
        meta.putString("UMENG_PushSecret", "secret");
        meta.putString("UMENG_ScenarioType", "UM_GAME");
        // The debuggable flag must turn into "setLogEnabled true". The second test leaves it off
        // and expects false.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        agent.applicationOnCreate(app);
        // "box" must become device type 2. The second test sets no deviceType and expects 1.
        assertEquals(Arrays.asList("setLogEnabled true", "init appkey store 2 secret"), sent());

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        LySdk.getInstance().init(main);
        assertTrue(agent.init(main));
        assertTrue(agent.isInited());
        agent.onResume(main);
        agent.pay(650, 10, "alipay");
        agent.pay(650, "gem", 2, 3.25, "unknown");
        agent.finishLevel("1-1", "300");
        agent.event("start");
        // The scenario is logged at init, not at applicationOnCreate. 650 must become 6.5 (divided
        // by 100), "alipay" source 2 and "unknown" source 0, and finishLevel must drop its second
        // argument.
        assertEquals(Arrays.asList("setScenarioType E_UM_GAME", "onResume " + main, "pay 6.5 10.0 2",
                "pay 6.5 gem 2 3.25 0", "finishLevel 1-1", "onEvent " + main + " start"), sent());

        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        agent.event("buy", "sword");
        // The event's context must be the newest activity, shop, not the main activity passed to
        // init.
        assertEquals(Arrays.asList("onEvent " + shop + " buy sword"), sent());
    }

    @Test
    public void channelDeviceAndScenarioFallBack() {
        meta.putString("UMENG_APPKEY", "appkey");
        meta.putString("UMENG_ChannelId", "");
        meta.putString("channelId", "fallback");
        meta.putString("UMENG_ScenarioType", "OTHER");

        agent.applicationOnCreate(app);
        agent.init(Robolectric.buildActivity(Activity.class).setup().get());
        // An empty UMENG_ChannelId must fall back to channelId, a missing push secret must show as
        // null, and the unknown scenario "OTHER" must give E_DUM_GAME.
        assertEquals(Arrays.asList("setLogEnabled false", "init appkey fallback 1 null", "setScenarioType E_DUM_GAME"), sent());
    }
}
