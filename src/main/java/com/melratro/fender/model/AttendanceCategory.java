/*
 * Buckets event attendance into four ranges, each with a stored string value, a short title and a
 * longer label.
 */
package com.melratro.fender.model;

public enum AttendanceCategory {
    MIN("min", "< 50", "Less than 50 people"),
    SMALL("small", "50-100", "50 - 100 people"),
    MEDIUM("medium", "100-200", "100 - 200 people"),
    MAX("max", "> 200", "Over 200 people");

    private final String value;
    private final String title;
    private final String label;

    private AttendanceCategory(String value, String title, String label) {
        this.value = value;
        this.title = title;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matches the value without regard to case, so "Medium" gives MEDIUM; null or an unknown
     * string falls back to MIN.
     */
    public static AttendanceCategory fromString(String value) {
        for (AttendanceCategory category : AttendanceCategory.values()) {
            if (category.value.equalsIgnoreCase(value)) {
                return category;
            }
        }
        return MIN;
    }

}
