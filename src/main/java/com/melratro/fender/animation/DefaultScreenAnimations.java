/*
 * Supplies the default ScreenAnimations: a 300 ms slide up from one view height below, and a 200
 * ms alpha change from fully opaque to transparent. Both decelerate, and both fill so their start
 * and end states hold outside the run.
 */
package com.melratro.fender.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class DefaultScreenAnimations implements ScreenAnimations {

    @Override
    public Animation slideIn() {
        DecelerateInterpolator sDecelerator = new DecelerateInterpolator();

        // Y moves from 1.0 times the view's own height to 0, so the view rises into place while X
        // stays at 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.ABSOLUTE, 0);
        animation.setDuration(300);
        animation.setInterpolator(sDecelerator);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        return animation;
    }

    @Override
    public Animation fadeIn() {
        DecelerateInterpolator sDecelerator = new DecelerateInterpolator();

        // Runs from alpha 1 to 0, so the view ends invisible and, with fill after, stays that way.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
        animation.setDuration(200);
        animation.setInterpolator(sDecelerator);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        return animation;
    }
}
