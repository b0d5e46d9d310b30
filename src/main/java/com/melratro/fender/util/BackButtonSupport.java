package com.melratro.fender.util;

/**
 * Captures the ability for each fragment to handle its own back button Press
 */
public interface BackButtonSupport {
    /**
     * Handles a back button press sent to the implementing fragment.
     */
    void handleBackButtonPress();
}
