/*
 * Maps each named typeface to a font file in the app's assets and loads it lazily. The first
 * getTypeface call on a constant reads the file and keeps the result in that constant. Later calls
 * on the same constant reuse the held Typeface.
 */
package com.melratro.fender.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * This enum is used to create and cache typefaces for a given font file path
 */
public enum Font {
    BRANDON_BOLD("fonts/brandon/Brandon_bld.otf"),
    BRANDON_LIGHT("fonts/brandon/Brandon_light.otf"),
    BRANDON_LIGHT_ITALIC("fonts/brandon/Brandon_light_it.otf"),
    BRANDON_MEDIUM("fonts/brandon/Brandon_med.otf"),
    BRANDON_REGULAR("fonts/brandon/Brandon_reg.otf"),
    BRANDON_REGULAR_ITALIC("fonts/brandon/Brandon_reg_it.otf"),

    KLINICSLAB_BOOK("fonts/klinic/KlinicSlabBook.otf"),
    KLINICSLAB_LIGHT("fonts/klinic/KlinicSlabLight.otf"),
    KLINICSLAB_MEDIUM("fonts/klinic/KlinicSlabMedium.otf"),

    SF_UI_TEXT_REGULAR("fonts/sf-ui/SF-UI-Text-Regular.otf"),
    SF_UI_TEXT_MEDIUM("fonts/sf-ui/SF-UI-Text-Medium.otf");

    private final String assetPath;
    private Typeface cachedTypeface;

    Font(String assetPath) {
        this.assetPath = assetPath;
    }

    public Typeface getTypeface(final Context context) {
        // Only the first caller's context is used to load the font; later contexts are ignored
        // once a typeface is held for this constant.
        if (cachedTypeface == null) {
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        }

        return cachedTypeface;
    }
}
