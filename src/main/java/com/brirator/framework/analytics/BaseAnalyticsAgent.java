/*
 * Abstract contract each analytics agent fills in. It covers setup (debug mode, GL context),
 * player profile and level, money and items (payments, purchases, use, bonuses), levels started,
 * finished or failed with a score, and custom events carrying an optional label, string attribute
 * map or integer value. It adds no state to BaseAgent.
 */
package com.brirator.framework.analytics;

import com.brirator.framework.base.BaseAgent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * 统计组件
 */
public abstract class BaseAnalyticsAgent extends BaseAgent {
    public abstract void setDebugMode(boolean debug);

    public abstract void setOpenGLContext(GL10 gl);

    public abstract void profileSignIn(String userId);

    public abstract void profileSignIn(String provider, String userId);

    public abstract void profileSignOff();

    public abstract void setPlayerLevel(int level);

    public abstract void pay(int cash, double coin, String payType);

    public abstract void pay(int cash, String item, int amount, double price, String payType);

    public abstract void buy(String item, int amount, double price);

    public abstract void use(String item, int amount, double price);

    public abstract void bonus(double count, int trigger);

    public abstract void bonus(String item, int amount, double price, int trigger);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String score);

    public abstract void failLevel(String level, String score);

    public abstract void event(String id);

    public abstract void event(String id, String label);

    public abstract void event(String id, HashMap<String, String> attr);

    public abstract void event(String id, HashMap<String, String> attr, int value);
}
