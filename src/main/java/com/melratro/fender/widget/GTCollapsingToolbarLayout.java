/*
 * Collapsing toolbar layout that applies one Font typeface from its textStyle attribute to both
 * the collapsed and the expanded title. The shorter constructors delegate to the three-argument
 * one, so the lookup runs once per instance and is skipped in the layout editor.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

import com.melratro.resources.ResourceIds;
import com.melratro.fender.font.Font;

public class GTCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public GTCollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public GTCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GTCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            TypedArray styleAttributes = context.obtainStyledAttributes(
                    attrs,
                    ResourceIds.styleable.GTCollapsingToolbarLayout,
                    0,
                    0
            );

            // There is no hasValue check, so an absent attribute defaults to 0 and selects
            // Font.values()[0]; a font is therefore always applied outside edit mode.
            int index = styleAttributes.getInt(ResourceIds.styleable.GTCollapsingToolbarLayout_textStyle, 0);
            Font textStyle = Font.values()[index];
            Typeface typeface = textStyle.getTypeface(getContext());
            setCollapsedTitleTypeface(typeface);
            setExpandedTitleTypeface(typeface);

            styleAttributes.recycle();
        }
    }
}
