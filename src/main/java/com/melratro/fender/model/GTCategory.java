/*
 * Six plain category constants with no fields or behavior.
 */
package com.melratro.fender.model;

public enum GTCategory {

    DEFAULT,ARTIST,SHOW,EVENT,BID,POSTING
}
