/*
 * Sets a TextView's text; the class keeps no state.
 */
package com.dravevel.nx.view;

import android.widget.TextView;

public class WidgetUtil {

    public void handleTextView(TextView textView, String text) {
        textView.setText(text);
    }
}
