/*
 * Sets up a sample host game. App hands its base context to LyPlugin first, then loads the plugin
 * archive with a JSON config naming one market agent and starts the shared analytics agent. Main
 * then initialises LySdk, opens a splash ad and an interstitial, records an analytics event and
 * asks for a market jump. Ad is both the ad data and its own listener, so every callback prints
 * under that ad's name, and each result goes to standard output for ExampleRun to show.
 */
package com.brirator.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirator.framework.LyPlugin;
import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.INativeAd;
import com.brirator.framework.ads.internal.NativeInterstitial;
import com.brirator.framework.ads.internal.NativeInterstitialListener;
import com.brirator.framework.ads.internal.NativeSplash;
import com.brirator.plugins.analytics.UMengAgent;

/**
 * The host game's part: its Application attaches the SDK and loads the plugin, its Activity
 * starts the SDK and uses it.
 */
public class ExampleGame {
    /**
     * Each entry's type selects the manager that receives the class name; without needApplication
     * only the name is stored until LySdk.init builds the agent, as PluginTest checks.
     */
    static final String PLUGIN_CONFIG = "{\"pluginAgents\":[{\"type\":\"market\","
            + "\"className\":\"com.brirator.plugins.market.TapTapMarketAgent\"}]}";
    /**
     * Shared by both classes: App calls applicationOnCreate on it, and Main later calls init and
     * event.
     */
    static final UMengAgent ANALYTICS = new UMengAgent();

    public static class App extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Must follow super so the base context exists; PluginTest shows loadPlugin fails when
            // this attach has not happened.
            LyPlugin.attachBaseContext(this, base);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // The archive path is relative to the working directory, and a missing file makes
            // loadPlugin print false.
            System.out.println("loadPlugin: " + LyPlugin.loadPlugin("target/resources.ap_", PLUGIN_CONFIG));
            ANALYTICS.applicationOnCreate(this);
        }
    }

    /** An ad of the game's own, which is also its listener: each callback prints. */
    static class Ad implements INativeAd, NativeInterstitialListener {
        final String name;

        Ad(String name) {
            this.name = name;
        }

        public String getTitle() { return "Dragon Quest"; }

        public String getDesc() { return "Play now"; }

        public String getIconUrl() { return "icon.png"; }

        public String getImgUrl() { return "poster.png"; }

        public void onClicked(View view) { System.out.println(name + ": ad clicked"); }

        public void onExposured(View view) { System.out.println(name + ": exposured"); }

        public void destroy() { System.out.println(name + ": ad destroyed"); }

        public void onShowSuccess() { System.out.println(name + ": shown"); }

        public void onShowFailed(AdError error) { System.out.println(name + ": failed " + error.getCode()); }

        public void onClicked() { System.out.println(name + ": clicked"); }

        public void onClose() { System.out.println(name + ": closed"); }
    }

    public static class Main extends Activity {
        NativeInterstitial interstitial;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before the calls below: it records this Activity for jumpMarket and lets
            // both managers build and init their agents.
            LySdk.getInstance().init(this);
            // Prints false unless an agent has set a jump handler on LySdk.
            System.out.println("market jump possible: " + LySdk.getInstance().checkJumpMarket(1));

            Ad splashAd = new Ad("splash");
            new NativeSplash(this, splashAd, splashAd).show(this);

            Ad interstitialAd = new Ad("interstitial");
            // Kept in a field so ExampleRun can destroy it afterwards.
            interstitial = new NativeInterstitial(this, interstitialAd, interstitialAd);
            interstitial.show();

            ANALYTICS.init(this);
            ANALYTICS.event("level_start", "1-1");

            // The handler receives the Activity LySdk last recorded, with this lambda as its
            // return callback; with no handler set this prints false.
            System.out.println("jumpMarket: " + LySdk.getInstance().jumpMarket(1, "com.brirator.game",
                    () -> System.out.println("market: returned")));
        }
    }
}
