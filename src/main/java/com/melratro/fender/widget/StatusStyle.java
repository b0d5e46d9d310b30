package com.melratro.fender.widget;

/**
 * Supplies a status label, which can depend on manager mode, and its fill colour.
 */
public interface StatusStyle {
    String getDescription(boolean managerMode);

    int getColor();
}
