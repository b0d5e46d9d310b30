/*
 * Turns an exception into display text: a ParseException connection failure gets fixed wording,
 * other ParseExceptions get their message plus numeric code, and anything else gets its localized
 * message.
 */
package com.melratro.fender.util;

import com.parse.ParseException;

public class ParseUtil {

    public static String getExceptionMessage(Exception ex) {

        if (ex instanceof ParseException) {
            ParseException me = (ParseException) ex;

            if (me.getCode() == ParseException.CONNECTION_FAILED) {
                return "Connection to server failed";
            }


            return me.getLocalizedMessage() + " : " + me.getCode();

        } else {
            return ex.getLocalizedMessage();
        }
    }

}
