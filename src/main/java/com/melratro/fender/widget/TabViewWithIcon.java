/*
 * A LinearLayout for a tab, holding a text view and an icon. No constructor here inflates a layout
 * or calls ButterKnife, so both fields stay null until this view is bound.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.melratro.fender.R;

public class TabViewWithIcon extends LinearLayout {

    @Bind(R.id.tab_text) GTTextView textView;
    @Bind(R.id.tab_icon) ImageView icon;

    protected TabViewWithIcon() {
        super(null);
    }

    public TabViewWithIcon(Context context) {
        super(context);
    }

    public TabViewWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
