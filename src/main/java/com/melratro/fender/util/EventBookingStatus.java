/*
 * Gives each booking state a display label and an ARGB color for StatusStyle.
 */
package com.melratro.fender.util;

import com.melratro.fender.widget.StatusStyle;

public enum EventBookingStatus implements StatusStyle {
    SUBMITTED("AWAITING MANAGER APPROVAL", 0xffecaa43),
    CONFIRMED("CONFIRMED", 0xff9ec260),
    COMPLETED("COMPLETED", 0xff6d6d6d);

    private final int color;
    private final String description;

    EventBookingStatus(String description, int color) {
        this.description = description;
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Returns the same full label whether or not abbreviated is set.
     */
    @Override
    public String getDescription(boolean abbreviated) {
        return description;
    }
}
