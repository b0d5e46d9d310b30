/*
 * Pairs each show state with a display label and an ARGB color for status styling; getDescription
 * ignores its flag and returns the same label.
 */
package com.melratro.fender.util;

import com.melratro.fender.widget.StatusStyle;

public enum ShowStatus implements StatusStyle {

    PENDING("PENDING", 0xFFECAA43),
    VISIBLE("VISIBLE", 0xFF9EC260);

    private final String description;
    private final int color;

    ShowStatus(String description, int color) {
        this.description = description;
        this.color = color;
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public String getDescription(boolean breaked) {
        return this.description;
    }

}
