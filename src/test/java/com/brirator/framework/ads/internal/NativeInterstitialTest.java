/*
 * Robolectric tests of the NativeInterstitial dialog, using a RecordingAd as both ad and listener;
 * its calls list keeps each callback in order. They check that showing reports exposure then
 * success, and that clicks and the close button give click, close and destroy once each. They also
 * check that the layout keeps only the views the ad's fields fill, and that back or destroy also
 * dismiss the dialog.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.framework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialTest {
    Activity activity;

    @Before
    public void setUp() {
        // A created, started and resumed Activity owns each dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsReportsClicksAndClosesOnce() {
        RecordingAd ad = new RecordingAd("Title", "Desc", "icon.png", "poster.png");
        NativeInterstitial dialog = new NativeInterstitial(activity, ad, ad);
        dialog.show();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.img_logo));
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The exposed view the ad recorded is the close button's parent.
        assertSame(dialog.findViewById(R.id.close).getParent(), ad.exposured);

        // The ad's own onClicked fires before the listener's, as the expected list shows.
        ad.exposured.performClick();
        dialog.setAdLogo(R.drawable.ly_close, 30, 20);
        // The width passed to setAdLogo lands in the logo view's layout params.
        assertEquals(30, dialog.findViewById(R.id.ly_interstitial_logo).getLayoutParams().width);
        dialog.setTipsViewText("tips");
        dialog.setTipsViewVisible(false);
        TextView tips = (TextView) dialog.findViewById(R.id.ly_interstitial_tips);
        assertEquals("tips", tips.getText().toString());
        // setTipsViewVisible(false) gives INVISIBLE, so the view keeps its space in the layout.
        assertEquals(View.INVISIBLE, tips.getVisibility());

        dialog.findViewById(R.id.close).performClick();
        // The looper is idled so any posted dismissal work has run before the checks.
        idleMainLooper();
        assertFalse(dialog.isShowing());
        // After the clicks, close reaches the listener and destroy reaches the ad exactly once.
        assertEquals(Arrays.asList("exposured", "showSuccess", "ad.clicked", "clicked", "close", "destroy"), ad.calls);
    }

    @Test
    public void layoutFollowsAdFields() {
        // An empty description drops the text block, title included, yet keeps the poster; a null
        // listener is accepted.
        NativeInterstitial missingText = new NativeInterstitial(activity, new RecordingAd("Title", "", "icon.png", "poster.png"), null);
        assertNotNull(missingText.findViewById(R.id.img_poster));
        assertNull(missingText.findViewById(R.id.tv_title));

        // With only an icon, no poster view exists and the icon is square.
        NativeInterstitial iconOnly = new NativeInterstitial(activity, new RecordingAd("Title", null, "icon.png", null), null);
        ImageView icon = (ImageView) iconOnly.findViewById(R.id.img_icon);
        assertNull(iconOnly.findViewById(R.id.img_poster));
        assertEquals(icon.getLayoutParams().width, icon.getLayoutParams().height);

        // With only a poster, no icon view is created.
        NativeInterstitial imageOnly = new NativeInterstitial(activity, new RecordingAd(null, null, null, "poster.png"), null);
        assertNotNull(imageOnly.findViewById(R.id.img_poster));
        assertNull(imageOnly.findViewById(R.id.img_icon));
    }

    @Test
    public void backAndDestroyDismiss() {
        RecordingAd ad = new RecordingAd(null, null, "icon.png", null);
        NativeInterstitial dialog = new NativeInterstitial(activity, ad, ad);
        dialog.show();
        // Back dismisses the dialog just as the close button does.
        dialog.onBackPressed();
        idleMainLooper();
        assertFalse(dialog.isShowing());

        // Showing again repeats the sequence, so close and destroy follow every dismissal, not
        // just the first.
        dialog.show();
        dialog.destroy();
        idleMainLooper();
        assertEquals(Arrays.asList("exposured", "showSuccess", "close", "destroy",
                "exposured", "showSuccess", "close", "destroy"), ad.calls);
    }
}
