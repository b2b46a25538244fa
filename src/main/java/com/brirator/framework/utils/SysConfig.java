/*
 * Reads facts about the host app through ActivityThread.currentApplication, so callers pass no
 * Context but need the Application to exist. It provides the package name, label, version name,
 * manifest meta-data such as the channel id, and whether the build is debuggable.
 */
package com.brirator.framework.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 宿主应用的信息，可在Application创建时读取
 */
public class SysConfig {

    private static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static String getAppName() {
        Context context = getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName() {
        try {
            return getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the package manager doesn't know the package.
            return null;
        }
    }

    /**
     * 宿主manifest里的meta-data，没有时为null
     */
    public static String getProperty(String name) {
        try {
            Bundle metaData = getContext().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing bundle or key gives null; other values, such as integers or booleans,
            // become strings via String.valueOf, so 5 gives "5".
            Object value = null == metaData ? null : metaData.get(name);
            return null == value ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannelId() {
        return getProperty("channelId");
    }

    public static boolean isDevelopmentDevice() {
        // Decided by the FLAG_DEBUGGABLE bit of the app, not by the device.
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
