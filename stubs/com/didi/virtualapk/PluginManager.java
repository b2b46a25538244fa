/*
 * Stand-in for the plugin framework's PluginManager, which no package registry serves. It reads
 * each plugin APK's package, activities, services and providers through
 * PackageManager.getPackageArchiveInfo and answers component lookups from them. Plugin code is not
 * loaded: the host class loader finds agent classes.
 */
package com.didi.virtualapk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    private static PluginManager sInstance;

    private final Context mContext;
    private final List<PackageInfo> mPlugins = new ArrayList<>();

    private PluginManager(Context context) {
        mContext = context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new PluginManager(context);
        }
        return sInstance;
    }

    public void init() {
    }

    public Context getHostContext() {
        return mContext;
    }

    public void loadPlugin(File apk) throws Exception {
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
        if (null == info) {
            throw new RuntimeException("not an apk: " + apk);
        }
        synchronized (mPlugins) {
            mPlugins.add(info);
        }
    }

    public ResolveInfo resolveActivity(Intent intent, int flags) {
        // Matches only the explicit component's class name, in load order, and ignores flags and
        // the package. The library also resolves implicit intents against the plugins' intent
        // filters, but here an intent that names no component always gets null.
        ActivityInfo info = find(intent.getComponent(), true);
        if (null == info) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = info;
        return resolveInfo;
    }

    public ResolveInfo resolveService(Intent intent, int flags) {
        ServiceInfo info = find(intent.getComponent(), false);
        if (null == info) {
            return null;
        }
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = info;
        return resolveInfo;
    }

    public ProviderInfo resolveContentProvider(String authority, int flags) {
        synchronized (mPlugins) {
            for (PackageInfo plugin : mPlugins) {
                if (null == plugin.providers) continue;
                for (ProviderInfo provider : plugin.providers) {
                    if (authority.equals(provider.authority)) {
                        return provider;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends ComponentInfo> T find(ComponentName component, boolean activity) {
        if (null == component) {
            return null;
        }
        synchronized (mPlugins) {
            for (PackageInfo plugin : mPlugins) {
                ComponentInfo[] infos = activity ? plugin.activities : plugin.services;
                if (null == infos) continue;
                for (ComponentInfo info : infos) {
                    if (component.getClassName().equals(info.name)) {
                        return (T) info;
                    }
                }
            }
        }
        return null;
    }
}
