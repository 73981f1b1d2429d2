/*
 * Answers the platform's ANDROID_ID setting as the device code; the tests overwrite it through
 * setDevice.
 */
package com.dravevel.nx.common;

import android.content.Context;
import android.provider.Settings;

public class GetUnique {

    /** this device's unique code */
    public static String GetUnique(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
