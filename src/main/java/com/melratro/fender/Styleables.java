package com.melratro.fender;

/**
 * Attribute sets of the chat and calendar views, read from the generated R.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final class ViewStyleable {
        public static final int[] MessageView = R.styleable.MessageView;
    }

    public static final class MessageViewStyleable {
        public static final int[] CalendarView = R.styleable.CalendarView;
    }
}
