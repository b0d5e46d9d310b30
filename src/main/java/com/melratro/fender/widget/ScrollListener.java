package com.melratro.fender.widget;

/**
 * Reports a vertical scroll delta in pixels, positive when scrolling down.
 */
public interface ScrollListener {
    void onScroll(int dy);
}
