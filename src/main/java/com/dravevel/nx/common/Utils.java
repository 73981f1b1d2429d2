/*
 * Small helpers: blank checks for strings and arrays, and starting a screen from the application
 * context.
 */
package com.dravevel.nx.common;

import android.content.Intent;
import android.os.Bundle;

import org.xutils.x;

public class Utils {

    public static boolean isnotNull(String str) {
        // Whitespace counts as empty: "  " gives false.
        return str != null && str.trim().length() > 0;
    }

    public static boolean isnotNull(int[] array) {
        return array != null && array.length > 0;
    }

    /** opens the screen cls with bundle as its extras */
    public static void href2Page(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(x.app(), cls);
        intent.putExtras(bundle);
        // Required when an activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        x.app().startActivity(intent);
    }
}
