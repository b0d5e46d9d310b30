/*
 * Takes debug and testing flags in initialize, whose body is empty.
 */
package com.melratro.fender.model;

public class ParseDebugger {
    public static void initialize(boolean debugEnabled, boolean testing) {}
}
