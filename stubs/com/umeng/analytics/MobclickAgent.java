/*
 * Stand-in for the UMeng analytics SDK, which is not here: each call writes one log line (tag
 * "UMeng") with its arguments.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME, E_DUM_NORMAL, E_DUM_GAME
    }

    protected static void log(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i("UMeng", line.toString());
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("setScenarioType", type);
    }
}
