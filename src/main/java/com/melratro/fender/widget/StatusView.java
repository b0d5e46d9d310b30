/*
 * A text view that paints a rounded pill in the status colour behind the status text, and skips
 * the pill when the text is empty.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class StatusView extends GTTextView {

    /**
     * The fallback status has empty text, so draw paints no pill.
     */
    private static final StatusStyle defaultStatus = new StatusStyle() {
        @Override
        public int getColor() {
            return 0x00;
        }

        @Override
        public String getDescription(boolean managerMode) {
            return "";
        }
    };

    StatusStyle status;
    String statusText;
    private boolean managerMode = false;

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the default status. The others leave status and
        // statusText null, which draw treats as empty.
        setStatus(defaultStatus);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStatus(StatusStyle newStatus) {
        status = newStatus;
        // Nothing in this class changes managerMode from false.
        statusText = status.getDescription(managerMode);
        StatusView.this.setText(statusText);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!TextUtils.isEmpty(statusText)) {
            TextPaint p = getPaint();
            p.setColor(status.getColor());
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());

            // The corner radius is half the height, which gives round ends. Integer division means
            // a 41 px height uses a radius of 20.
            canvas.drawRoundRect(bounds, getHeight() / 2, getHeight() / 2, p);
        }
        super.draw(canvas);
    }

    public boolean getManagerMode() {
        return managerMode;
    }
}
