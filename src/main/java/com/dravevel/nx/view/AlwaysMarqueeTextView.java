/*
 * Reports itself as always focused, so the TextView marquee, which otherwise scrolls only while
 * the view is focused or selected, keeps running.
 */
package com.dravevel.nx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** a TextView whose marquee runs whether or not it has focus */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
