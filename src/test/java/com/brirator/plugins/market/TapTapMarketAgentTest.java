package com.brirator.plugins.market;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brirator.framework.LyPlugin;
import com.brirator.framework.LySdk;
import com.brirator.framework.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapTapMarketAgentTest {
    Application app;
    Activity activity;
    int returns = 0;
    /**
     * Counts how many times the market return is reported.
     */
    LySdk.JumpMarketCallback callback = () -> returns++;

    @Before
    public void loadAndInit() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        LyPlugin.attachBaseContext(app, app.getBaseContext());
        // The JSON names one agent of type "market". loadPlugin must accept the archive at this
        // path.
        assertTrue(LyPlugin.loadPlugin("target/resources.ap_",
                "{\"pluginAgents\":[{\"type\":\"market\",\"className\":\"" + TapTapMarketAgent.class.getName() + "\"}]}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LySdk.getInstance().init(activity);
    }

    private void installTapTap() {
        PackageInfo taptap = new PackageInfo();
        taptap.packageName = "com.taptap";
        shadowOf(app.getPackageManager()).installPackage(taptap);
    }

    @Test
    public void jumpsToTapTapAndReportsTheReturnOnce() {
        // Availability is checked when called: false before com.taptap is installed and true right
        // after.
        assertFalse(LySdk.getInstance().checkJumpMarket(1));
        installTapTap();
        assertTrue(LySdk.getInstance().checkJumpMarket(1));

        assertTrue(LySdk.getInstance().jumpMarket(1, "12345", callback));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("market://details?id=12345", started.intent.getDataString());
        assertEquals("com.taptap", started.intent.getPackage());
        // The intent is started for result from the activity, so it must not carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A result with another request code must be ignored. Of the two matching results, only
        // the first may run the callback.
        LySdk.getInstance().onActivityResult(activity, started.requestCode + 1, Activity.RESULT_OK, null);
        assertEquals(0, returns);
        LySdk.getInstance().onActivityResult(activity, started.requestCode, Activity.RESULT_OK, null);
        LySdk.getInstance().onActivityResult(activity, started.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, returns);
    }

    @Test
    public void withoutTapTapTheJumpFailsAndInitRegistersOnce() {
        // Makes Robolectric throw for intents that no installed activity handles, so the jump
        // fails while TapTap is absent.
        shadowOf(app).checkActivities(true);
        assertFalse(LySdk.getInstance().jumpMarket(1, "12345", callback));
        assertEquals("您的手机没有安装TapTap", ShadowToast.getTextOfLatestToast());

        installTapTap();
        // After the agent is cleared, a second init must not register it again, so the jump stays
        // unavailable even with TapTap installed.
        LySdk.getInstance().setJumpMarket(null);
        LySdk.getInstance().init(activity);
        assertFalse(LySdk.getInstance().checkJumpMarket(1));
    }
}
