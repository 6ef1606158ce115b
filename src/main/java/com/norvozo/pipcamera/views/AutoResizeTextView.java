/*
 * Fitting happens in onLayout. After the normal layout it tries sizes from the maximum downward
 * until the wrapped text fits the height and no single word is wider than a line.
 */
package com.norvozo.pipcamera.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks until it fits its bounds: the text size it starts with is the
 * largest it takes.
 */
public class AutoResizeTextView extends TextView {
    private final float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        // Captured once at construction, and the field is final, so later setTextSize calls never
        // raise the maximum.
        maxTextSize = getTextSize();
    }

    /**
     * New text is fitted anew, also when its height would stay the same.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the view has a real size there is nothing to fit against.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A copy, so trial sizes never change the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Steps down 1 pixel at a time and stops at 1 even if nothing fits. A 40-pixel maximum
        // that fits at 32 takes nine trial layouts.
        for (; size > 1; size--) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            // The word check is needed because StaticLayout would break an over-long word across
            // lines and could still fit the height.
            if (layout.getHeight() <= height && widestWord(paint) <= width) {
                break;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float widestWord(TextPaint paint) {
        float widest = 0;
        for (String word : getText().toString().split("\\s+")) {
            widest = Math.max(widest, paint.measureText(word));
        }
        return widest;
    }
}
