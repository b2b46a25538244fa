/*
 * Plugin-mode bootstrap for the host app. attachBaseContext checks whether the hidden-API helper
 * and the plugin framework classes are on the classpath. Only when the framework is present does
 * it turn plugin mode on and create the shared plugin manager, base context and host package
 * manager. Those static fields are the state every other method reads, so attachBaseContext must
 * run before loadPlugin, which otherwise returns false. loadPlugin loads a plugin file and then
 * registers the agent classes named in a JSON config with the ad or market managers. The remaining
 * methods hand out resources, content resolvers, package managers and resource ids, or null when
 * plugin mode is off.
 */
package com.brirator.framework;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.PluginContentResolver;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brirator.framework.ads.AdManager;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.base.BaseManager;
import com.brirator.framework.crash.CrashManager;
import com.brirator.framework.market.MarketManager;
import com.lywx.reflection.Reflection;

import java.io.File;
import java.util.Arrays;

/**
 * 插件
 */

public class LyPlugin {

    /**
     * Stays null until attachBaseContext finds the plugin framework; loadPlugin and
     * getContentResolver both depend on it.
     */
    public static PluginManager mPluginManager = null;

    // 是否启动插件模式
    public static boolean mEnablePlugin = false;
    // 是否加载了所有插件
    public static boolean mIsInstallAll = false;
    // 当前的context
    public static Context mBaseContext;
    // 包管理
    public static HostPackageManager mPackageManager = null;

    /**
     * 加载插件sdk
     *
     * @param pluginPath   路径
     * @param pluginConfig 配置
     * @return : 是否加载成功
     */
    public static boolean loadPlugin(String pluginPath, String pluginConfig) {
        // Plugin mode and the manager both come from attachBaseContext; without them nothing is
        // loaded.
        if (!mEnablePlugin || null == mPluginManager) {
            return false;
        }

        File pluginFile = new File(pluginPath);
        if (!pluginFile.exists()) {
            return false;
        }

        try {
            // The plugin file is loaded before the config is read, so a config error below still
            // makes the call return false after the plugin itself has been loaded.
            mPluginManager.loadPlugin(pluginFile);

            //组件各种业务处理的类
            JsonObject jsonObject = new Gson().fromJson(pluginConfig, JsonObject.class);
            // The config is expected as an object whose pluginAgents array holds entries with
            // type, className and an optional needApplication; a config that parses to null
            // registers nothing but still counts as success.
            if (null != jsonObject) {
                // A missing pluginAgents, type or className key makes get return null, and the
                // resulting exception is caught by the outer handler, so one malformed entry stops
                // the remaining entries and the call returns false.
                JsonArray array = jsonObject.get("pluginAgents").getAsJsonArray();
                for (JsonElement element : array) {
                    JsonObject item = element.getAsJsonObject();
                    String type = item.get("type").getAsString();
                    // needApplication is optional and defaults to false.
                    boolean pluginAttachBaseContext = false;
                    if (item.get("needApplication") != null)
                        pluginAttachBaseContext = item.get("needApplication").getAsBoolean();
                    String className = item.get("className").getAsString();
                    try {
                        // Agent classes are resolved through the host context's class loader; an
                        // unknown class skips only that entry, not the whole config.
                        Class pluginClass = mPluginManager.getHostContext().getClassLoader().loadClass(className);

                        BaseManager manager = null;
                        // Only the ads and market types map to a manager; any other type leaves
                        // manager null and the entry is ignored.
                        if ("ads".equals(type)) {
                            manager = AdManager.getInstance();
                        } else if ("market".equals(type)) {
                            manager = MarketManager.getInstance();
                        } else if ("pay".equals(type)) {
                        }
                        if (null != manager) {
                            // The class name is always recorded for a known type, but an agent
                            // instance is created and added now only when needApplication is true.
                            // For example, an entry with type ads and needApplication true gives
                            // AdManager both the name and an agent.
                            manager.addAgentClassName(className);
                            if (pluginAttachBaseContext) {
                                BaseAgent agent = manager.getAgent(pluginClass);
                                if (null != agent) manager.addAgent(agent);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        // 找不到的类直接跳过
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure is reported through the crash manager with the exception text and stack
            // trace before the method returns false.
            CrashManager.getInstance().reportException(1, "android", e.toString(), Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 附加到宿主应用
     *
     * @param base    宿主
     * @param context 宿主的base context
     */
    public static void attachBaseContext(Application base, Context context) {
        try {
            //存在反射辅助库时解开隐藏API的限制
            String className = "com.lywx.reflection.Reflection";
            // Class.forName acts as a presence probe, so unseal runs only if the reflection helper
            // is on the classpath; its absence is printed but does not stop the plugin setup
            // below.
            Class.forName(className);
            Reflection.unseal(context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            //存在插件框架时才启用插件模式
            String className = "com.didi.virtualapk.PluginManager";
            // If the plugin framework class is absent, the method returns before any plugin field
            // is set, leaving plugin mode off and every later plugin call inert.
            Class.forName(className);

            mEnablePlugin = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        //拿到PluginManager的对象，进行插件的初始化
        mPluginManager = PluginManager.getInstance(context);
        // The manager is initialised before the base context and host package manager are stored.
        mPluginManager.init();

        mBaseContext = context;
        mPackageManager = new HostPackageManager();
    }

    /**
     * 应用被创建
     *
     * @param base : 宿主
     */
    public static void onCreate(Application base) {
        if (!mEnablePlugin) {
            return;
        }
    }

    /**
     * 低内存
     */
    public static void onLowMemory(Application base) {
        if (!mEnablePlugin) {
            return;
        }
    }

    /**
     * 内存裁剪
     *
     * @param base  宿主
     * @param level 级别
     */
    public static void onTrimMemory(Application base, int level) {
        if (!mEnablePlugin) {
            return;
        }
    }

    /**
     * 设置改变刷新插件化辅助类
     *
     * @param base      宿主
     * @param newConfig 改变
     */
    public static void onConfigurationChanged(Application base, Configuration newConfig) {
        if (!mEnablePlugin) {
            return;
        }
    }

    public static Resources getResources() {
        if (!mEnablePlugin) return null;
        // In plugin mode the application's own resources are returned; otherwise callers get null
        // and must check for it, as getFrameworkResourceIdentifier does.
        return LySdk.getInstance().getApplication().getResources();
    }

    public static ContentResolver getContentResolver() {
        if (!mEnablePlugin) return null;
        // A new resolver over the host context is created on each call, using the manager set by
        // attachBaseContext.
        return new PluginContentResolver(mPluginManager.getHostContext());
    }

    public static PackageManager getPackageManager(ContextWrapper contextWrapper, PackageManager packageManager) {
        // The identity check gives the real package manager only to a wrapper whose base context
        // is exactly the one stored at attach time. Every other wrapper gets the host package
        // manager, which is null when plugin mode is off.
        return contextWrapper.getBaseContext() == mBaseContext ? mBaseContext.getPackageManager() : mPackageManager;
    }

    /**
     * 获取框架包名
     *
     * @return : 包名
     */
    public static String getFrameworkPackage() {
        // R resolves to the resource class in this same package, so its package name is the
        // framework package used for the fallback resource lookup.
        return R.class.getPackage().getName();
    }

    /**
     * 获取资源标识
     *
     * @param key  : 资源名
     * @param type : 类型
     * @return : 资源的id
     */
    public static int getFrameworkResourceIdentifier(String key, String type) {
        //先在宿主应用里找，找不到再按框架包名查找
        int id = LySdk.getInstance().getApplication().getResources().getIdentifier(key, type, LySdk.getInstance().getApplication().getPackageName());

        // getIdentifier returns 0 when no resource matches. Without plugin mode getResources
        // returns null, so there is nowhere else to look.
        if (id != 0 || !mEnablePlugin)
            return id;

        // Reached only in plugin mode when the host lookup failed.
        return LyPlugin.getResources().getIdentifier(key, type, LyPlugin.getFrameworkPackage());
    }
}
