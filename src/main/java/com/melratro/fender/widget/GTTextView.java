/*
 * TextView that applies a Font typeface from its textStyle attribute and, when its clear attribute
 * is true, empties its text. The two-argument constructor delegates to the three-argument one,
 * while the context-only constructor does neither step.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melratro.resources.ResourceIds;
import com.melratro.fender.font.Font;

public class GTTextView extends TextView {
    public GTTextView(Context context) {
        super(context);
    }

    public GTTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GTTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            TypedArray styleAttributes = context.obtainStyledAttributes(
                    attrs,
                    ResourceIds.styleable.GTTextView,
                    0,
                    0
            );

            // An absent attribute defaults to 0, so Font.values()[0] is applied whenever
            // attributes are read outside edit mode.
            int index = styleAttributes.getInt(ResourceIds.styleable.GTTextView_textStyle, 0);
            Font textStyle = Font.values()[index];
            // Keeps the bold or italic style of the current typeface, falling back to NORMAL when
            // there is none.
            setTypeface(
                    textStyle.getTypeface(getContext()),
                    getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL
            );

            // Runs after the superclass has applied any android:text, so clear=true discards that
            // text at runtime, while the layout editor, which skips this block, still shows it.
            boolean clearText = styleAttributes.getBoolean(ResourceIds.styleable.GTTextView_clear, false);
            if (clearText) {
                setText("");
            }

            styleAttributes.recycle();
        }
    }
}
