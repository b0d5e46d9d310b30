/*
 * Gives each kind of input field a fixed integer code. fromCode turns a code back into its
 * constant by scanning every constant in declaration order.
 */
package com.melratro.fender.widget;

public enum InputType {
    USERNAME(1),
    PASSWORD(2),
    EMAIL(3),
    MESSAGE(4),
    ARTIST(5),
    SONG(6),
    EVENT(7),
    FIRST_NAME(8),
    LAST_NAME(9),
    PLACE(10),
    DATE(11),
    TIME(12),
    DURATION(13),
    PROBLEM(14),
    LIKE(15),
    CITY(16),
    STATE(17),
    FORMAT(18),
    TEXT(19),
    SHOW(20),
    PHONE(21),
    VENUE(22),
    DATES(23),
    ACCOUNT_TYPE(24),
    PLAYER_VIEW(500);

    private final int code;

    private InputType(int code) {
        this.code = code;
    }

    public static InputType fromCode(int code) {
        for (InputType inputType : InputType.values()) {
            if (inputType.code == code) {
                return inputType;
            }
        }
        // A code that matches no constant, such as 0 or 25, yields null, so callers must check the
        // result.
        return null;
    }
}
