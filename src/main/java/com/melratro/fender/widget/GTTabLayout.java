package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratro.resources.ResourceIds;
import com.melratro.fender.font.Font;

/**
 * Stores the textStyle font and applies it to a tab's text views whenever addTab() is called for that
 * tab.
 */
public class GTTabLayout extends TabLayout {
    private Typeface typeface;

    public GTTabLayout(Context context) {
        super(context);
    }

    public GTTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public GTTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray styleAttributes = context.obtainStyledAttributes(
                    attrs,
                    ResourceIds.styleable.GTTabLayout,
                    0,
                    0
            );

            if (styleAttributes.hasValue(ResourceIds.styleable.GTTabLayout_textStyle)) {
                int index = styleAttributes.getInt(ResourceIds.styleable.GTTabLayout_textStyle, 0);
                Font textStyle = Font.values()[index];
                setTypeface(textStyle.getTypeface(getContext()));
            }

            styleAttributes.recycle();
        }
    }

    /**
     * Only stores the typeface. Tabs already drawn keep theirs until addTab() runs for them. A null
     * typeface yields the default typeface.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Applies the typeface to the text views of the selected tab.
     */
    @Override
    public void addTab(TabLayout.Tab tab, boolean updateIndicator) {
        super.addTab(tab, updateIndicator);

        // Child 0 is taken as a ViewGroup holding one view per tab, indexed by tab.getPosition(). Any other
        // structure throws.
        final ViewGroup layout = (ViewGroup) getChildAt(0);
        final ViewGroup tabNameSectionLayout = (ViewGroup) layout.getChildAt(tab.getPosition());

        final int tabNameSectionLayoutChildCount = tabNameSectionLayout.getChildCount();
        for (int i = 0; i < tabNameSectionLayoutChildCount; i++) {
            final View child = tabNameSectionLayout.getChildAt(i);
            if (child instanceof TextView) {
                TextView v = ((TextView) child);
                // Only the tab passed in is restyled. Other tabs keep their current typeface.
                v.setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
