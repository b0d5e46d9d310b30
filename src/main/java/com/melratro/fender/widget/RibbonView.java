/*
 * Paints an orange band behind the text, then lets the text view draw its text over it. The band
 * fills the view's bounds except for a V cut into the right edge. The depth of that cut, 8 dp, is
 * also added to the right padding so the text ends before the notch.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.melratro.fender.R;

/**
 * A label drawn on a ribbon: a band whose end has a V-shaped notch, with the text on top.
 */
public class RibbonView extends GTTextView {
    private final Paint ribbonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path ribbonPath = new Path();

    public RibbonView(Context context) {
        super(context);
        init();
    }

    public RibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RibbonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The extra right padding is added once per constructor, and a later setPadding call replaces
     * it.
     */
    private void init() {
        ribbonPaint.setStyle(Paint.Style.FILL);
        ribbonPaint.setColor(getResources().getColor(R.color.gt_orange));
        // Room for the notch after the text.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + getNotchDepth(), getPaddingBottom());
    }

    private int getNotchDepth() {
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // Capped at the width so the notch point never passes the left edge of a narrow view; at
        // density 2 the depth is 16 px.
        final int notch = Math.min(getNotchDepth(), width);

        ribbonPath.reset();
        ribbonPath.moveTo(0, 0);
        ribbonPath.lineTo(width, 0);
        // The notch point sits at mid-height, notch pixels in from the right edge.
        ribbonPath.lineTo(width - notch, height / 2f);
        ribbonPath.lineTo(width, height);
        ribbonPath.lineTo(0, height);
        ribbonPath.close();
        canvas.drawPath(ribbonPath, ribbonPaint);

        // Called last so the text is painted over the band.
        super.onDraw(canvas);
    }
}
