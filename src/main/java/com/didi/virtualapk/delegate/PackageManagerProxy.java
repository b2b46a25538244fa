/*
 * Invocation handler that stands in for the system package manager interface so that plugin
 * components can be found when the system knows nothing about them. Calls to resolveIntent,
 * resolveService and resolveContentProvider go to the real manager first, and only a null answer
 * triggers a lookup in the plugin manager. Every other method is forwarded unchanged.
 */
package com.didi.virtualapk.delegate;

import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.ProviderInfo;

import com.didi.virtualapk.PluginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 描述：PackageManagerProxy
 */
public class PackageManagerProxy implements InvocationHandler {
    private PluginManager mPluginManager;
    private IPackageManager mPackageManager;

    public PackageManagerProxy(final PluginManager pluginManager, final IPackageManager pm) {
        mPluginManager = pluginManager;
        mPackageManager = pm;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // If a fallback handler throws, the stack trace is printed and execution falls through to
        // the plain forward at the end, so the real call is made again and its result returned.
        if ("resolveIntent".equals(method.getName())) {
            // 先查宿主，查不到再去插件里找
            try {
                return resolveIntent(proxy, method, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("resolveService".equals(method.getName())) {
            try {
                return resolveService(proxy, method, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("resolveContentProvider".equals(method.getName())) {
            try {
                return resolveContentProvider(proxy, method, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return method.invoke(this.mPackageManager, args);
    }


    private Object resolveIntent(Object proxy, Method method, Object[] args) throws Throwable {
        // The real manager answers first, so a host component always wins over a plugin component
        // matching the same intent.
        Object resolveInfo = method.invoke(this.mPackageManager, args);

        if (resolveInfo == null) {
            Intent intent = (Intent) args[0];
            String resolvedType = (String) args[1];
            // Flags are read through Number so the cast works whether they arrive boxed as Integer
            // or Long; only the intent and flags reach the plugin lookup.
            int flags = ((Number) args[2]).intValue();
            int userId = (Integer) args[3];

            resolveInfo = this.mPluginManager.resolveActivity(intent, flags);
        }

        return resolveInfo;
    }

    private Object resolveService(Object proxy, Method method, Object[] args) throws Throwable {
        Object resolveInfo = method.invoke(this.mPackageManager, args);

        if (resolveInfo == null) {
            Intent intent = (Intent) args[0];
            String resolvedType = (String) args[1];
            int flags = ((Number) args[2]).intValue();
            int userId = (Integer) args[3];

            // Same fallback as resolveIntent, but against the plugin's services.
            resolveInfo = this.mPluginManager.resolveService(intent, flags);
        }

        return resolveInfo;
    }

    private Object resolveContentProvider(Object proxy, Method method, Object[] args) throws Throwable {
        Object resolveInfo = method.invoke(this.mPackageManager, args);

        if (resolveInfo == null) {
            // Here the arguments are authority, flags and user id, with no intent.
            String auth = (String) args[0];
            int flags = ((Number) args[1]).intValue();
            int userId = (Integer) args[2];

            ProviderInfo providerInfo = this.mPluginManager.resolveContentProvider(auth, flags);

            if (providerInfo != null) {
                // A plugin authority ending in FileProvider is answered with the host's own
                // provider. For a host package p.q, the lookup goes to p.q.fileprovider through
                // the real manager, so file URIs are served by the host, and the result stays null
                // if the host has no such provider.
                if (auth.endsWith("FileProvider")) {
                    String fileAuth = this.mPluginManager.getHostContext().getPackageName() + ".fileprovider";
                    resolveInfo = this.mPackageManager.resolveContentProvider(fileAuth, flags, userId);
                } else {
                    // Any other plugin authority returns the plugin's ProviderInfo directly.
                    resolveInfo = providerInfo;
                }
            }
        }

        return resolveInfo;
    }

}
