/*
 * Button that reads an optional Font style from XML, shows its text in upper case, and offers
 * vertical slide-out and slide-in animations. Constructors that receive attributes run
 * applyAttributes after the superclass has built the view. setText upper-cases each string that
 * passes through it, while setTextRaw bypasses that. slideOut and slideIn mirror each other: each
 * builds a fresh 300 ms translation by the view's current height and clears the animation
 * reference when it ends.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.melratro.resources.ResourceIds;
import com.melratro.fender.font.Font;

public class GTButton extends Button {
    /**
     * Without attributes no typeface is applied, so the button keeps the superclass font.
     */
    public GTButton(Context context) {
        super(context);
    }

    public GTButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public GTButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray styleAttributes = context.obtainStyledAttributes(
                    attrs,
                    ResourceIds.styleable.GTButton,
                    0,
                    0
            );

            // The typeface changes only when the attribute is present, and the stored integer must
            // be a valid ordinal of Font; for example, 0 selects Font.values()[0].
            if (styleAttributes.hasValue(ResourceIds.styleable.GTButton_textStyle)) {
                int index = styleAttributes.getInt(ResourceIds.styleable.GTButton_textStyle, 0);
                Font textStyle = Font.values()[index];
                setTypeface(textStyle.getTypeface(getContext()));
            }

            // Recycle the TypedArray once its values are read; it must not be used afterwards.
            styleAttributes.recycle();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes an empty string. Other text is converted to a plain String, which drops any
        // spans, then upper-cased in the default locale, so "Retry" shows as "RETRY".
        if (text != null) {
            super.setText(text.toString().toUpperCase(), type);
        } else {
            super.setText("", type);
        }
    }

    /**
     * Calls the superclass directly, so the text keeps its case and spans. Null is ignored and
     * leaves the current text unchanged.
     */
    public void setTextRaw(CharSequence text) {
        if (text != null) {
            super.setText(text, TextView.BufferType.NORMAL);
        }
    }

    /**
     * Slides out the view.
     */
    public void slideOut() {
        // Moves from no offset down by the current height, for example 0 to 120 px for a 120 px
        // tall button, so a view with height 0 does not move at all.
        final TranslateAnimation anim = new TranslateAnimation(0, 0, 0, getHeight());
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        // Filling before and after keeps the offset applied outside the running interval, so the
        // button stays shifted instead of snapping back when the animation finishes.
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes invisible only at the end, so it stays drawn while it slides
                // away.
                setVisibility(View.INVISIBLE);
                setAnimation(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        startAnimation(anim);
    }

    /**
     * Slides in the view.
     */
    public void slideIn() {
        // Starts shifted down by the current height and returns to offset 0, the reverse of
        // slideOut.
        final TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the slide is drawn from its first frame, undoing
                // the INVISIBLE set by slideOut.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimation(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }
}
