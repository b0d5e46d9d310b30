package com.melratro.fender.model;

/**
 * Where the artist plays at an event. The value is the stored form and the label the display form.
 * The booking wizard lists the settings in declaration order.
 */
public enum PlaySetting {
    INDOORS("indoors", "Indoors"),
    OUTDOORS("outdoors", "Outdoors");

    private final String value;
    private final String label;

    private PlaySetting(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching ignores case. Null or unknown input falls back to the first setting, INDOORS.
     */
    public static PlaySetting fromString(String value) {
        for (PlaySetting setting : PlaySetting.values()) {
            if (setting.value.equalsIgnoreCase(value)) {
                return setting;
            }
        }
        return INDOORS;
    }
}
