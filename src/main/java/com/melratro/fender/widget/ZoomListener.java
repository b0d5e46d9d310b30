/*
 * Declares a callback that receives a float zoom value.
 */
package com.melratro.fender.widget;

public interface ZoomListener {
    void onZoom(float zoom);
}
