/*
 * Checks the context's current configuration; any orientation other than landscape, including
 * undefined, gives false.
 */
package com.brirator.framework.utils;

import android.content.Context;
import android.content.res.Configuration;

public class AppUtils {
    public static boolean isScreenLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
