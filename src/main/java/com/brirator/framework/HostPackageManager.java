/*
 * Package manager for plugin contexts: its binder calls go through a PackageManagerProxy over
 * LyPlugin's plugin manager and the host's IPackageManager, which PluginTest shows answering from
 * the host before the plugins. Both LyPlugin fields are read once, at construction.
 */
package com.brirator.framework;

import android.app.ActivityThread;
import android.app.ApplicationPackageManager;
import android.content.pm.IPackageManager;

import com.didi.virtualapk.delegate.PackageManagerProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * 插件context用的包管理：先查宿主，再查已加载的插件
 */
public class HostPackageManager extends ApplicationPackageManager {

    public HostPackageManager() {
        super(null, (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class[]{IPackageManager.class},
                new PackageManagerProxy(LyPlugin.mPluginManager, ActivityThread.getPackageManager())));
        try {
            // ContextImpl不是公开类，构造时传null，再把宿主的base context设进去
            Field field = ApplicationPackageManager.class.getDeclaredField("mContext");
            field.setAccessible(true);
            // If reflection fails, the stack trace is printed and mContext stays null.
            field.set(this, LyPlugin.mBaseContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
