/*
 * Booking states, each carrying the string stored in an event's bookingStatus field, a numeric
 * index and a color int. fromInt and fromString look a status up by index or by string and fall
 * back to DRAFT when nothing matches.
 */
package com.melratro.fender.model;

public enum EventBookingStatus {

    DRAFT("draft", 0, 0x00cccccc),
    SUBMITTED("submitted", 1, 0xffecaa43),
    CONFIRMED("confirmed", 2, 0xff9ec260),
    COMPLETED("completed", 3, 0xff4eb3f4),
    DECLINED("declined", 4, 0xffd02a2a),
    CANCELED("canceled", 5, 0xff605c57),
    ARCHIVED("archived",6, 0x00cccccc);

    private int index = 0;
    private final String value;
    public final int color;
    EventBookingStatus(String value, int index, int color) {
        this.value = value;
        this.index = index;
        this.color = color;
    }

    public String getValue() {
        return value;
    }

    public static EventBookingStatus fromInt(int value)
    {
        for ( EventBookingStatus status : EventBookingStatus.values() )
        {
            if (status.index == value )
                return status;
        }
        return EventBookingStatus.DRAFT;
    }
    public static EventBookingStatus fromString(String value)
    {
        for ( EventBookingStatus status : EventBookingStatus.values() )
        {
            // A null argument matches nothing, since equals(null) is false, and so yields DRAFT.
            if (status.value.equals(value) )
                return status;
        }
        return EventBookingStatus.DRAFT;
    }
}
