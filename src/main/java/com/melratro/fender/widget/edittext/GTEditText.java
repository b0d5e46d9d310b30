/*
 * Gives an EditText a custom Font taken from the styleable textStyle attribute, read once in the
 * constructors that receive attributes. The one-argument constructor has no attributes and keeps
 * the default typeface.
 */
package com.melratro.fender.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melratro.fender.R;
import com.melratro.fender.font.Font;

/**
 * EditText that takes its font from the textStyle attribute, like GTTextView.
 */
public class GTEditText extends EditText {
    public GTEditText(Context context) {
        super(context);
    }

    public GTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public GTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // isInEditMode is true in the layout editor; there the attributes are not read and no font
        // is loaded.
        if (!isInEditMode()) {
            TypedArray styleAttributes = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.GTEditText,
                    0,
                    0
            );

            // The typeface is changed only when textStyle is set. Bold or italic from XML is kept.
            if (styleAttributes.hasValue(R.styleable.GTEditText_textStyle)) {
                int index = styleAttributes.getInt(R.styleable.GTEditText_textStyle, 0);
                // The attribute's integer is used as an ordinal into Font.values(), so the
                // attribute's values must follow the declaration order of Font.
                Font textStyle = Font.values()[index];
                setTypeface(
                        textStyle.getTypeface(getContext()),
                        getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL
                );
            }

            // Recycling hands the TypedArray back for reuse, so it must come after the last read
            // from it.
            styleAttributes.recycle();
        }
    }
}
