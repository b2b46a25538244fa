/*
 * Lazily created singleton that writes each reported exception as one error log line under the
 * lycrash tag, which PluginTest counts.
 */
package com.brirator.framework.crash;

import android.util.Log;

public class CrashManager {
    private static final String TAG = "lycrash";
    private static CrashManager sInstance;

    public static synchronized CrashManager getInstance() {
        if (null == sInstance) {
            sInstance = new CrashManager();
        }
        return sInstance;
    }

    /**
     * 上报异常，写到日志
     */
    public void reportException(int type, String platform, String reason, String stackTrace) {
        Log.e(TAG, "type=" + type + " platform=" + platform + " reason=" + reason + " stack=" + stackTrace);
    }
}
