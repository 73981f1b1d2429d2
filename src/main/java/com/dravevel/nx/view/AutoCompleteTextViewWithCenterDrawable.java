/*
 * While the field is empty, shifts the whole canvas so the left drawable and the hint sit centred,
 * then lets the normal drawing run.
 */
package com.dravevel.nx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** the search field: while it is empty its left drawable and hint are drawn centred */
public class AutoCompleteTextViewWithCenterDrawable extends AutoCompleteTextView {

    public AutoCompleteTextViewWithCenterDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null && getText().length() == 0) {
            String hint = getHint() == null ? "" : getHint().toString();
            float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + getPaint().measureText(hint);
            // Example: a width of 400, paddings of 20 and 20, a drawable of 40, a drawable padding
            // of 10 and a hint 110 wide give a body of 160 and a shift of (400 - 40 - 160) / 2 =
            // 100.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
