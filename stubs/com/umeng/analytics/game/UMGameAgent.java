/*
 * Stand-in for the UMeng game analytics SDK, which is not here: each call writes one log line
 * (tag "UMeng") with its arguments.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Unlike the UMeng SDK, which records these events and uploads them, the methods here keep no
 * state and send nothing, so a test can read the calls back only from the log.
 */
public class UMGameAgent extends MobclickAgent {
    public static void init(Context context) {
        log("init", context);
    }

    public static void onResume(Context context) {
        log("onResume", context);
    }

    public static void onPause(Context context) {
        log("onPause", context);
    }

    public static void onKillProcess(Context context) {
        log("onKillProcess", context);
    }

    public static void setOpenGLContext(GL10 gl) {
        log("setOpenGLContext", gl);
    }

    public static void onProfileSignIn(String userId) {
        log("onProfileSignIn", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        log("onProfileSignIn", provider, userId);
    }

    public static void onProfileSignOff() {
        log("onProfileSignOff");
    }

    public static void setPlayerLevel(int level) {
        log("setPlayerLevel", level);
    }

    public static void pay(double money, double coin, int source) {
        log("pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        log("pay", money, item, number, price, source);
    }

    public static void buy(String item, int number, double price) {
        log("buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        log("use", item, number, price);
    }

    public static void bonus(double coin, int trigger) {
        log("bonus", coin, trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        log("bonus", item, number, price, trigger);
    }

    public static void startLevel(String level) {
        log("startLevel", level);
    }

    public static void finishLevel(String level) {
        log("finishLevel", level);
    }

    public static void failLevel(String level) {
        log("failLevel", level);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent", context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("onEvent", context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        log("onEvent", context, eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        log("onEventValue", context, eventId, map, value);
    }
}
