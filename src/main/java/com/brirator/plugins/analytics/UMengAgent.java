/*
 * Adapts the framework's analytics agent calls to the Umeng SDK. applicationOnCreate reads
 * SysConfig properties and initializes UMConfigure, and init picks the scenario type and then
 * reports init finished. Activity lifecycle, profile, level, item and event calls are forwarded to
 * UMGameAgent. Payment calls rescale cash and turn the pay type string into a numeric code before
 * forwarding.
 */
package com.brirator.plugins.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.brirator.framework.LySdk;
import com.brirator.framework.analytics.BaseAnalyticsAgent;
import com.brirator.framework.utils.SysConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class UMengAgent extends BaseAnalyticsAgent {

    /**
     * Maps known pay type names to codes 1 to 8, and any other name to 0. A null payType throws
     * NullPointerException, because equals is called on the argument.
     */
    private static int convertPayType(String payType) {
        if(payType.equals("google")) {
            return 1;
        } else if(payType.equals("alipay")) {
            return 2;
        } else if(payType.equals("netbank")) {
            return 3;
        } else if(payType.equals("cft")) {
            return 4;
        } else if(payType.equals("mm")) {
            return 5;
        } else if(payType.equals("wo")) {
            return 6;
        } else if(payType.equals("egame")) {
            return 7;
        } else if(payType.equals("paypal")) {
            return 8;
        } else {
            return 0;
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        // 开启日志
        UMConfigure.setLogEnabled(SysConfig.isDevelopmentDevice());
        // 初始化
        String appkey = SysConfig.getProperty("UMENG_APPKEY");
        String channel = SysConfig.getProperty("UMENG_ChannelId");
        // TextUtils.isEmpty is true for both null and "", so a missing property also falls back to
        // the framework channel id.
        if(TextUtils.isEmpty(channel)) {
            channel = SysConfig.getChannelId();
        }
        String deviceType = SysConfig.getProperty("deviceType");
        // 1: phone, 2: box
        int umDeviceType;
        // The constant is the receiver of equals, so a null property is safe here. Only "box"
        // selects 2; "phone", a missing value and any other value all give 1.
        if("phone".equals(deviceType)) {
            umDeviceType = 1;
        } else if("box".equals(deviceType)) {
            umDeviceType = 2;
        } else {
            umDeviceType = 1;
        }
        String pushSecret = SysConfig.getProperty("UMENG_PushSecret");
        // The push secret is passed as read, even when the property is absent.
        UMConfigure.init(application, appkey, channel, umDeviceType, pushSecret);
    }

    @Override
    public boolean init(Activity mainActivity) {
        super.init(mainActivity);

        String value = SysConfig.getProperty("UMENG_ScenarioType");
        // E_DUM_GAME is the default, so a missing or unrecognized UMENG_ScenarioType keeps it.
        MobclickAgent.EScenarioType scenarioType = MobclickAgent.EScenarioType.E_DUM_GAME;
        if("UM_NORMAL".equals(value)) {
            scenarioType = MobclickAgent.EScenarioType.E_UM_NORMAL;
        } else if("UM_GAME".equals(value)) {
            scenarioType = MobclickAgent.EScenarioType.E_UM_GAME;
        } else if("DUM_NORMAL".equals(value)) {
            scenarioType = MobclickAgent.EScenarioType.E_DUM_NORMAL;
        } else if ("DUM_GAME".equals(value)){
            scenarioType = MobclickAgent.EScenarioType.E_DUM_GAME;
        }
        MobclickAgent.setScenarioType(mainActivity, scenarioType);

        // Signals the base agent only after the scenario type has been applied.
        onInitFinish();
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
        UMGameAgent.init(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UMGameAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UMGameAgent.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroying the given activity is reported to Umeng as a process kill.
        UMGameAgent.onKillProcess(activity);
    }

    @Override
    public void setDebugMode(boolean debug) {
        // 日志开关通过UMConfigure.setLogEnabled(boolean enabled)来控制
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
        UMGameAgent.setOpenGLContext(gl);
    }

    @Override
    public void profileSignIn(String userId) {
        UMGameAgent.onProfileSignIn(userId);
    }

    @Override
    public void profileSignIn(String provider, String userId) {
        UMGameAgent.onProfileSignIn(provider, userId);
    }

    @Override
    public void profileSignOff() {
        UMGameAgent.onProfileSignOff();
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void pay(int cash, double coin, String payType) {
        // cash is taken in hundredths and divided as a double, so 1999 is reported as 19.99.
        UMGameAgent.pay(cash / 100d, coin, convertPayType(payType));
    }

    @Override
    public void pay(int cash, String item, int amount, double price, String payType) {
        // Same cash scaling and pay type mapping as the two-argument pay, plus item, amount and
        // unit price.
        UMGameAgent.pay(cash / 100d, item, amount, price, convertPayType(payType));
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void bonus(double count, int trigger) {
        UMGameAgent.bonus(count, trigger);
    }

    @Override
    public void bonus(String item, int amount, double price, int trigger) {
        UMGameAgent.bonus(item, amount, price, trigger);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String score) {
        // The score argument is not forwarded; only the level name reaches Umeng.
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String score) {
        // As in finishLevel, the score is dropped.
        UMGameAgent.failLevel(level);
    }

    @Override
    public void event(String id) {
        // All event overloads use the SDK's current activity from LySdk as context, since no
        // activity is passed in.
        UMGameAgent.onEvent(LySdk.getInstance().getActivity(), id);
    }

    @Override
    public void event(String id, String label) {
        UMGameAgent.onEvent(LySdk.getInstance().getActivity(), id, label);
    }

    @Override
    public void event(String id, HashMap<String, String> attr) {
        UMGameAgent.onEvent(LySdk.getInstance().getActivity(), id, attr);
    }

    @Override
    public void event(String id, HashMap<String, String> attr, int value) {
        // The numeric value goes through onEventValue, unlike the other event overloads.
        UMGameAgent.onEventValue(LySdk.getInstance().getActivity(), id, attr, value);
    }

    @Override
    public String getName() {
        return "UMengAnalytics";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

}
