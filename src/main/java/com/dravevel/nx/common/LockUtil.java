/*
 * Stores the gesture password in the default shared preferences as comma-separated indexes and
 * reads it back as an int array, next to a separate status flag.
 */
package com.dravevel.nx.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** the gesture password: the indexes (0-8) of the points drawn, in order */
public class LockUtil {
    private static final String PWD = "gesture_pwd";
    private static final String PWD_STATUS = "gesture_pwd_status";

    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setPwdToDisk(Context context, int[] indexes) {
        StringBuilder builder = new StringBuilder();
        for (int index : indexes) {
            // Every index gets a trailing comma: {0, 1, 2, 5} is saved as "0,1,2,5,".
            builder.append(index).append(',');
        }
        // commit writes synchronously, so a read right after this call sees the new value.
        sp(context).edit().putString(PWD, builder.toString()).commit();
    }

    /** the saved indexes, or an empty array when none is saved */
    public static int[] getPwd(Context context) {
        String saved = sp(context).getString(PWD, "");
        if (saved.length() == 0) {
            return new int[0];
        }
        // split drops trailing empty strings, so "0,1,2,5," gives four parts and the final comma
        // adds no entry.
        String[] parts = saved.split(",");
        int[] indexes = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            indexes[i] = Integer.parseInt(parts[i]);
        }
        return indexes;
    }

    public static void setPwdStatus(Context context, boolean status) {
        sp(context).edit().putBoolean(PWD_STATUS, status).commit();
    }
}
