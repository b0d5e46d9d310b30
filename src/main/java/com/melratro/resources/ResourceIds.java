/*
 * Republishes selected ids from the generated R under a class of its own. They are grouped into
 * nested classes that keep R's group names, except that string ids sit under Strings. Each field
 * takes its value from R when its nested class initialises.
 */
package com.melratro.resources;

import com.melratro.fender.R;

/**
 * Resource ids of the app's shared widgets, read from the generated R.
 */
public final class ResourceIds {

    /**
     * The private constructor prevents instances; only the nested classes' static fields are meant
     * to be used.
     */
    private ResourceIds() {
    }

    public static final class Strings {
        public static final int site_base = R.string.site_base;
    }

    public static final class id {
        public static final int segmented_control = R.id.segmented_control;
        public static final int toolbarIcon = R.id.toolbarIcon;
        public static final int toolbarTitle = R.id.toolbarTitle;
        public static final int toolbar_accessory_icon = R.id.toolbar_accessory_icon;
        public static final int toolbar_content = R.id.toolbar_content;
    }

    public static final class drawable {
        public static final int ic_arrow_back = R.drawable.ic_arrow_back;
        public static final int ic_menu = R.drawable.ic_menu;
    }

    public static final class layout {
        public static final int segmented_toolbar = R.layout.segmented_toolbar;
        public static final int toolbar = R.layout.toolbar;
    }

    /**
     * Each int[] field is an attribute set passed to obtainStyledAttributes, and each int field is
     * an index into the resulting TypedArray, as GTEditText does with its own R.styleable entries.
     */
    public static final class styleable {
        /**
         * Array fields hold the same array object as R, not a copy, so a write to an element shows
         * through both.
         */
        public static final int[] AutoResizeTextView = R.styleable.AutoResizeTextView;
        public static final int AutoResizeTextView_minimumTextSize = R.styleable.AutoResizeTextView_minimumTextSize;
        public static final int[] GTButton = R.styleable.GTButton;
        public static final int GTButton_textStyle = R.styleable.GTButton_textStyle;
        public static final int[] GTCollapsingToolbarLayout = R.styleable.GTCollapsingToolbarLayout;
        public static final int GTCollapsingToolbarLayout_textStyle = R.styleable.GTCollapsingToolbarLayout_textStyle;
        public static final int[] GTTabLayout = R.styleable.GTTabLayout;
        public static final int GTTabLayout_textStyle = R.styleable.GTTabLayout_textStyle;
        public static final int[] GTTextView = R.styleable.GTTextView;
        public static final int GTTextView_clear = R.styleable.GTTextView_clear;
        public static final int GTTextView_textStyle = R.styleable.GTTextView_textStyle;
        public static final int[] GTToolbar = R.styleable.GTToolbar;
        /**
         * The android_ prefix marks platform attributes (android:icon, android:text) that belong
         * to the GTToolbar set; they are read by the same index scheme.
         */
        public static final int GTToolbar_android_icon = R.styleable.GTToolbar_android_icon;
        public static final int GTToolbar_android_text = R.styleable.GTToolbar_android_text;
        public static final int GTToolbar_style = R.styleable.GTToolbar_style;
    }
}
