/*
 * Tracks one finger over a square 3x3 grid sized from the view's smaller side. Touch events add
 * each point hit to current; the lift copies current into password and reports it. onDraw paints
 * the circles, the joining lines and a line to the finger. status only recolours the selection,
 * and show hides it altogether.
 */
package com.dravevel.nx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture pad: 3x3 points, indexes 0-8 row by row. A finger joins each point it passes, once,
 * in order; when it lifts, a drawing of two or more points goes to onComplete, a shorter one to
 * onError.
 */
public class CustomLockView extends View {
    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_SELECTED = Color.BLUE;
    private static final int COLOR_OK = Color.GREEN;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexes in the order drawn, without repeats; cleared at the next touch down or by
     * clearCurrent.
     */
    private final List<Integer> current = new ArrayList<Integer>();
    /**
     * A fresh copy of current made on every lift, and the same array handed to onComplete.
     */
    private int[] password;
    private OnCompleteListener onCompleteListener;
    private boolean show = true;
    private int status = 0;
    private boolean drawing;
    private float touchX, touchY;

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width affects only the joining lines, since the paint keeps its default fill
        // style for the circles.
        paint.setStrokeWidth(8);
    }

    public interface OnCompleteListener {
        void onComplete(int[] indexs);

        void onError();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    /** whether points and path show while drawing */
    public void setShow(boolean show) {
        this.show = show;
    }

    /** how the drawing shows: 0 normal, 1 accepted */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    public void ok() {
        setStatus(1);
    }

    public void clearCurrent() {
        current.clear();
        setStatus(0);
    }

    public void clearPassword() {
        password = null;
    }

    private float cellSize() {
        // Example: a 300 by 450 view has cells of 100, and the grid covers only its top 300
        // pixels.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        // The column is index % 3 and the row is index / 3: with cells of 100, index 5 is column
        // 2, row 1, centred at (250, 150).
        return cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return cellSize() * (index / 3 + 0.5f);
    }

    private int pointAt(float x, float y) {
        // The hit radius is a third of a cell, twice the drawn radius; with cells of 100, a touch
        // within about 33 pixels of a centre selects that point.
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - centerX(i), y - centerY(i)) <= radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current.clear();
                status = 0;
                drawing = true;
                // fall through: the first point counts too
            case MotionEvent.ACTION_MOVE:
                int index = pointAt(touchX, touchY);
                // The contains check keeps each point to one use: crossing point 4 twice counts it
                // once.
                if (index >= 0 && !current.contains(index)) {
                    current.add(index);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                password = new int[current.size()];
                for (int i = 0; i < password.length; i++) {
                    password[i] = current.get(i);
                }
                if (onCompleteListener != null) {
                    // A single point or none, such as a tap between points, goes to onError.
                    if (password.length >= 2) {
                        onCompleteListener.onComplete(password);
                    } else {
                        onCompleteListener.onError();
                    }
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps getting the move and up events that
        // follow the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int selectedColor = status == 1 ? COLOR_OK : COLOR_SELECTED;
        for (int i = 0; i < 9; i++) {
            paint.setColor(show && current.contains(i) ? selectedColor : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), cellSize() / 6, paint);
        }
        // With show off, every circle stays COLOR_NORMAL and no line appears, though the points
        // are still recorded.
        if (!show || current.isEmpty()) {
            return;
        }
        paint.setColor(selectedColor);
        // Lines start from the second point, so a single selected point draws no line.
        for (int i = 1; i < current.size(); i++) {
            canvas.drawLine(centerX(current.get(i - 1)), centerY(current.get(i - 1)),
                    centerX(current.get(i)), centerY(current.get(i)), paint);
        }
        // The line to the finger appears only between down and lift; after the lift the path ends
        // at its last point.
        if (drawing) {
            int last = current.get(current.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
