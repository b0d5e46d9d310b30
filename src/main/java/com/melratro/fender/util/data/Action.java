/*
 * Maps integer codes to calendar actions by a linear search over the constants.
 */
package com.melratro.fender.util.data;

public enum Action {
    CALENDAR_ADD(33),
    CALENDAR_REMOVE(34);

    private final int value;

    Action(final int value) {
        this.value = value;
    }

    public static Action fromInt(int val) {
        for (Action b : values()) {
            if (b.value == val) {
                return b;
            }
        }
        // No constant has that code, for example 35, so callers get null.
        return null;
    }
}
