/*
 * Wraps the default shared preferences, reached through x.app(), for string and boolean values;
 * the tests read and set the saved device code under "mac" this way.
 */
package com.dravevel.nx.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.xutils.x;

/** the app's preferences, without a context argument */
public class SpFile {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(x.app());
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // An absent key reads as an empty string, never as null.
        return sp().getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }
}
