/*
 * Lists the sort orders, each pairing a numeric index with a display label; fromInt maps an index
 * back to its constant and returns null for an unmatched index such as 5 or -1.
 */
package com.melratro.fender.model;

public enum SortMethod {
    TRENDING(0,"Trending"),
    NEWEST(1,"New"),
    POPULARITY(2,"Popular"),
    PLAYBACK(3,"Most Played"),
    OLDEST(4,"Earliest Added");
    private final  String value;

    private final int index;
    SortMethod(int index, String value) {
        this.index=index;
        this.value=value;
    }
    public static final int size = SortMethod.values().length;
    public static final SortMethod DEFAULT = SortMethod.TRENDING;

    public static SortMethod fromInt(int index) {
        for (SortMethod v : SortMethod.values()) {
            if (index== v.index) {
                return v;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
