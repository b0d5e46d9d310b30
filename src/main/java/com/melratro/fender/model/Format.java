/*
 * Lists performer formats, each pairing a lowercase stored value with a display label and an
 * index; lookups by index or by value fall back to NONE.
 */
package com.melratro.fender.model;

public enum Format {
    SOLOIST("soloist", "Soloist", 0),
    INDIVIDUAL("individual", "Individual", 1),
    BAND("band", "Band", 2),
    DJ("dj", "DJ", 3),
    NONE("none", "None", 4);

    private final String value;
    private final String label;
    private final int index;

    private Format(String value, String label, int index) {
        this.value = value;
        this.label = label;
        this.index = index;
    }

    /**
     * Scans all five constants; an unmatched index such as -1 or 7 yields NONE rather than null.
     */
    public static Format fromInt(int index) {
        for (Format f : Format.values()) {
            if (f.index == index) {
                return f;
            }
        }
        return NONE;
    }

    /**
     * Case-sensitive on the stored value, so "Band" or null yields NONE.
     */
    public static Format fromString(String value) {
        for (Format f : Format.values()) {
            if (f.value.equals(value)) {
                return f;
            }
        }
        return NONE;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
