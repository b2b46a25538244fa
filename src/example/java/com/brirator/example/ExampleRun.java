/*
 * Runs ExampleGame as Android would. Building Main triggers App's attach and onCreate and then
 * Main.onCreate. The test then reads the started intents from the shadow activity, builds the
 * splash activity from its intent and runs five seconds of looper time, destroys the interstitial,
 * and feeds the market request code back through LySdk. Finally it prints each line logged under
 * the analytics tag.
 */
package com.brirator.example;

import android.app.Activity;
import android.content.Intent;

import com.brirator.framework.LySdk;
import com.brirator.framework.ads.internal.NativeSplashActivityPortrait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs ExampleGame under Robolectric as Android would and prints what each step gave, then what
 * reached the UMeng stand-in. Asserts nothing: `mvn -q test -Dtest=ExampleRun`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.App.class)
public class ExampleRun {
    @Test
    public void run() {
        // setup() drives create, start and resume, so LySdk's lifecycle callback has already seen
        // Main resume.
        ActivityController<ExampleGame.Main> game = Robolectric.buildActivity(ExampleGame.Main.class).setup();
        ExampleGame.Main main = game.get();

        // Most recent first: the market jump, then the splash.
        ShadowActivity.IntentForResult market = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("market intent: " + shadowOf(main).getNextStartedActivity().getDataString());
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        System.out.println("splash activity: " + splashIntent.getComponent().getShortClassName());
        // Robolectric records started intents without launching them, so the splash activity is
        // built from its intent here.
        ActivityController<NativeSplashActivityPortrait> splash =
                Robolectric.buildActivity(NativeSplashActivityPortrait.class, splashIntent).setup();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("splash finished after 5 s: " + splash.get().isFinishing());
        splash.pause().stop().destroy();

        main.interstitial.destroy();
        ShadowLooper.idleMainLooper();
        // Passes the request code the market jump was started with through both managers to every
        // agent.
        LySdk.getInstance().onActivityResult(main, market.requestCode, Activity.RESULT_OK, null);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMeng")) {
            System.out.println("reached UMeng: " + item.msg);
        }
    }
}
