/*
 * An image view whose colour filter follows a ColorStateList read from the tint attribute.
 * Whenever the drawable state changes, the colour for the current state becomes the filter.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melratro.fender.R;

public class TintableImageView extends ImageView {

    private ColorStateList tintList;

    public TintableImageView(Context context) {
        // This constructor reads no attributes, so tintList stays null.
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
        tintList = a.getColorStateList(R.styleable.TintableImageView_tint);
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a stateful list can change colour with state, so other lists are not reapplied.
        if (tintList != null && tintList.isStateful()) {
            updateTint();
        }
    }

    public void setColorFilter(ColorStateList tintList) {
        this.tintList = tintList;

        // tintList must not be null. A state with no matching colour gets colour 0.
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }

    private void updateTint() {
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
