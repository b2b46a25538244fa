/*
 * Invocation handler around a provider's ProviderInfo that gives loadXmlMetaData a second chance.
 * The lookup is tried with the caller's package manager and, if that yields nothing, retried with
 * the package manager given at construction. All other calls go straight to the wrapped
 * ProviderInfo.
 */
package com.didi.virtualapk.delegate;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;

import com.didi.virtualapk.PluginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProviderInfoProxy implements InvocationHandler {
    private PluginManager mPluginManager;
    private ProviderInfo mProviderInfo;
    private PackageManager mPackageManager;

    public ProviderInfoProxy(PluginManager pluginManager, ProviderInfo providerInfo, PackageManager packageManager) {
        mPluginManager = pluginManager;
        mProviderInfo = providerInfo;
        mPackageManager = packageManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if ("loadXmlMetaData".equals(method.getName())) {
            try {
                return loadXmlMetaData(proxy, method, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return method.invoke(mProviderInfo, args);
    }

    public Object loadXmlMetaData(Object proxy, Method method, Object[] args) throws Throwable {
        PackageManager pm = (PackageManager) args[0];
        String name = (String) args[1];
        XmlResourceParser parser = mProviderInfo.loadXmlMetaData(pm, name);
        // The retry is skipped when the caller passed the same package manager instance, because
        // it would repeat the failed lookup; if both lookups fail, null is returned.
        if (parser == null && mPackageManager != pm) {
            parser = mProviderInfo.loadXmlMetaData(mPackageManager, name);
        }
        return parser;
    }

}
