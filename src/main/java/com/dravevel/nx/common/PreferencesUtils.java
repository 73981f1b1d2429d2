/*
 * Reads and writes long values in the default shared preferences.
 */
package com.dravevel.nx.common;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static long getLong(Context context, String key) {
        // -1 marks a key that was never written; the tests store id 1, or expect 2 after a
        // binding.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }
}
