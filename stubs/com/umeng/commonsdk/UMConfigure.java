/*
 * Stand-in for the UMeng analytics SDK, which is not here: each call writes one log line (tag
 * "UMeng") with its arguments.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void setLogEnabled(boolean enabled) {
        Log.i("UMeng", "setLogEnabled " + enabled);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMeng", "init " + appkey + " " + channel + " " + deviceType + " " + pushSecret);
    }
}
