/*
 * Declares a callback that receives a single int value.
 */
package com.melratro.fender.widget;

public interface ValueListener {
    void onValue(int value);
}
