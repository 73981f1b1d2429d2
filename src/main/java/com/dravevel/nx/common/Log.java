/*
 * Sends error messages to logcat under one tag; String.valueOf turns a null message into "null".
 */
package com.dravevel.nx.common;

public class Log {
    private static final String TAG = "nx";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
