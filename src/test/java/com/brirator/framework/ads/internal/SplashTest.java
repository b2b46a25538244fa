/*
 * Robolectric tests for the native-layout splash and for the agent splash that draws through a
 * callback. Each test asks NativeSplash or AdManager to show, takes the intent the host activity
 * started, and builds that activity from it. It then moves the main looper's clock to check the
 * countdown, the timeout and the order of the calls RecordingAd records. setUp gives every test a
 * new host activity, initialises LySdk with it, and calls TestHost.reset before both.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirator.framework.LySdk;
import com.brirator.framework.R;
import com.brirator.framework.TestHost;
import com.brirator.framework.ads.AdManager;
import com.brirator.framework.utils.SysConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    Activity host;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LySdk.getInstance().init(host);
    }

    /**
     * Takes the next intent the host started, fails unless it names the expected class, and runs
     * that activity through Robolectric's full setup with the same intent, so it sees the extras
     * the launcher put in. Each call consumes one intent, and if none is left the getComponent
     * call throws.
     */
    private <T extends Activity> ActivityController<T> startNext(Class<T> expected) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Throws if the id is missing or is not a TextView, so tests check for absent views with
     * findViewById and assertNull instead.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeSplashShowsCountsDownAndCloses() {
        RecordingAd ad = new RecordingAd("Title", "Desc", "icon.png", "poster.png");
        // The same object is passed as ad and as listener, so both kinds of call interleave in one
        // list.
        new NativeSplash(host, ad, ad).show(host);
        ActivityController<NativeSplashActivityPortrait> controller = startNext(NativeSplashActivityPortrait.class);
        NativeSplashActivity splash = controller.get();

        assertNotNull(splash.findViewById(R.id.img_poster));
        assertEquals("Title", text(splash, R.id.tv_title));
        assertEquals("Desc", text(splash, R.id.tv_desc));
        assertEquals(SysConfig.getAppName(), text(splash, R.id.app_title));
        // Exposure must be reported before showSuccess, both during setup.
        assertEquals(Arrays.asList("exposured", "showSuccess"), ad.calls);

        // 1.5 s lies between ticks, so the label must already read 4 s left.
        idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("跳过4s", text(splash, R.id.skip_view));
        // Clicking the exposed view must reach the ad first and then the listener.
        ad.exposured.performClick();
        assertEquals(Arrays.asList("exposured", "showSuccess", "ad.clicked", "clicked"), ad.calls);
        // Back is consumed without finishing, so the splash can only end by the countdown or the
        // skip view.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // 4 s more, 5.5 s in all, must let the countdown finish the activity.
        idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        // close is checked only after destroy, so this passes whether it is sent at finish or at
        // destroy.
        assertEquals("close", ad.calls.get(ad.calls.size() - 1));
    }

    @Test
    public void nativeSplashLayoutFollowsAdFields() {
        // A null description and no image must give the icon layout: no poster view and an empty
        // description text.
        RecordingAd iconOnly = new RecordingAd("Title", null, "icon.png", null);
        new NativeSplash(host, iconOnly, iconOnly).show(host);
        NativeSplashActivity splash = startNext(NativeSplashActivityPortrait.class).get();
        assertNull(splash.findViewById(R.id.img_poster));
        assertEquals("", text(splash, R.id.tv_desc));

        // With the landscape qualifier, NativeSplash must start the landscape activity instead of
        // the portrait one.
        RuntimeEnvironment.setQualifiers("+land");
        // An empty icon URL with an image URL must give the poster layout, which has no title
        // view.
        RecordingAd imageOnly = new RecordingAd(null, null, "", "poster.png");
        new NativeSplash(host, imageOnly, imageOnly).show(host);
        splash = startNext(NativeSplashActivityLandscape.class).get();
        assertNotNull(splash.findViewById(R.id.img_poster));
        assertNull(splash.findViewById(R.id.tv_title));
        splash.findViewById(R.id.skip_view).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nativeSplashWithoutUrlsOrWithTakenIdFinishes() {
        // With neither URL set, the activity must finish during setup and report showFailed 3003,
        // followed by close on destroy.
        RecordingAd ad = new RecordingAd("Title", "Desc", null, null);
        NativeSplash nativeSplash = new NativeSplash(host, ad, ad);
        nativeSplash.show(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<NativeSplashActivityPortrait> controller =
                Robolectric.buildActivity(NativeSplashActivityPortrait.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Arrays.asList("showFailed 3003", "close"), ad.calls);

        ad.calls.clear();
        // A second activity built from the same intent must also finish, and it must reach neither
        // the ad nor the listener.
        controller = Robolectric.buildActivity(NativeSplashActivityPortrait.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Collections.emptyList(), ad.calls);
    }

    @Test
    public void agentSplashDrawsThroughItsCallback() {
        final RecordingAd ad = new RecordingAd(null, null, null, null);
        // A one-element array lets the lambda hand out the view it created.
        final View[] drawn = new View[1];
        SplashAdParam param = new SplashAdParam(null, () -> ad, activity -> {
            drawn[0] = new View(activity);
            activity.getRootLayout().addView(drawn[0]);
            // Posted, so onShowSuccess runs on the looper after setup instead of inside the draw
            // call.
            drawn[0].post(activity::onShowSuccess);
        });
        AdManager.getInstance().showSplashAd(host, param);
        ActivityController<SplashAdActivity> controller = startNext(SplashAdActivity.class);
        SplashAdActivity splash = controller.get();

        assertSame(drawn[0], splash.getRootLayout().getChildAt(0));
        // Once onShowSuccess has arrived, 6 s without user action must not close the splash. The
        // next test shows the timeout firing near 5 s when no success is reported.
        idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        splash.close();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        // onShowSuccess went to the activity, not to the ad, so close is the only recorded call.
        // The param must also be gone from AdManager after destroy.
        assertEquals(Collections.singletonList("close"), ad.calls);
        assertNull(AdManager.getInstance().fetchSplashAdParam(param.getId()));
    }

    @Test
    public void agentSplashTimesOutOrFails() {
        RecordingAd ad = new RecordingAd(null, null, null, null);
        AdManager.getInstance().showSplashAd(host, new SplashAdParam(null, () -> ad, activity -> {
        }));
        SplashAdActivity silent = startNext(SplashAdActivity.class).get();
        // With a draw callback that never reports success, the splash must still be open at 4.9 s
        // and closed by 5.1 s.
        idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertFalse(silent.isFinishing());
        idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(silent.isFinishing());

        AdManager.getInstance().showSplashAd(host, new SplashAdParam(null, () -> ad, activity -> {
            // A throwing draw callback must finish the activity during setup.
            throw new IllegalStateException("no fill");
        }));
        assertTrue(startNext(SplashAdActivity.class).get().isFinishing());
        // The timed-out splash added nothing to the list, and the failed one is never destroyed,
        // so no close appears.
        assertEquals(Collections.singletonList("showFailed 3003"), ad.calls);
    }
}
