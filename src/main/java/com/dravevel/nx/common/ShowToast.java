/*
 * Shows a short toast through the application context, so callers need no context of their own.
 */
package com.dravevel.nx.common;

import android.widget.Toast;

import org.xutils.x;

public class ShowToast {

    public static void showText(String text) {
        Toast.makeText(x.app(), text, Toast.LENGTH_SHORT).show();
    }
}
