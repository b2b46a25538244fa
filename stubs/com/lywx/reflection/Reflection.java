/*
 * Stand-in for the hidden-API helper library, which no package registry serves. It exempts all
 * hidden API through VMRuntime.setHiddenApiExemptions, found by reflection.
 */
package com.lywx.reflection;

import android.content.Context;

import java.lang.reflect.Method;

public class Reflection {
    /**
     * @return 0 on success, -1 on failure
     */
    public static int unseal(Context context) {
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Object runtime = vmRuntime.getDeclaredMethod("getRuntime").invoke(null);
            Method setExemptions = vmRuntime.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            setExemptions.invoke(runtime, (Object) new String[]{"L"});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
