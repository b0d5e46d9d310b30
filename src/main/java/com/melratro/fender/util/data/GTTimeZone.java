/*
 * Holds a time zone id with its raw and daylight-saving offsets as public fields.
 */
package com.melratro.fender.util.data;

/**
 * Timezone data
 */
public class GTTimeZone {

    public String id;

    public int rawOffset;

    public int dstOffset;

    public GTTimeZone() {
    }

    public GTTimeZone(String id) {
        this.id = id;
    }
}
