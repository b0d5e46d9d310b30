/*
 * Declares the slide and fade animations a screen can use.
 */
package com.melratro.fender.animation;

import android.view.animation.Animation;

public interface ScreenAnimations {

    Animation slideIn();

    Animation fadeIn();
}
