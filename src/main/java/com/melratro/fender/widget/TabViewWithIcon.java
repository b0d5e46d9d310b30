package com.melratro.fender.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.melratro.fender.R;

public class TabViewWithIcon extends LinearLayout {

    /**
     * Filled by the matching view binder.
     */
    @Bind(R.id.tab_text) GTTextView textView;
    @Bind(R.id.tab_icon) ImageView icon;

    protected TabViewWithIcon() {
        super(null);
    }
}
