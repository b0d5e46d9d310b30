/*
 * Adds a tap-to-clear icon to the end of a GTEditText. Each constructor runs init after the
 * superclass has set up the view, and init loads the icon and installs a text watcher. Every text
 * change then calls updateClearIcon, so the icon shows only while the field has text. onTouchEvent
 * treats a release over that icon as a request to clear, and the resulting text change hides the
 * icon again through the same watcher.
 */
package com.melratro.fender.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melratro.fender.R;

/**
 * GTEditText with a clear icon at its end. The icon shows while there is text, and a tap on it
 * empties the field.
 */
public class GTClearableEditText extends GTEditText {
    private Drawable clearIcon;

    public GTClearableEditText(Context context) {
        super(context);
        init();
    }

    public GTClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GTClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = getResources().getDrawable(R.drawable.ic_clear_black);
        // setCompoundDrawables uses the bounds as they are, so they must be set first; they also
        // give the icon width that onTouchEvent uses for its hit zone.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Sets the starting state, because text applied by the superclass constructor arrives
        // before the watcher exists and fires no callback.
        updateClearIcon();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearIcon() {
        final Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right slot, which is the
        // slot onTouchEvent checks.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
    }

    /**
     * A touch released over the clear icon empties the text and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
