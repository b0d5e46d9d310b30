package com.melratro.fender.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A free text input field. Any text, including none, is valid, so it is never shown red.
 */
public class InputFieldView extends ValidatedEditTextView {
    public InputFieldView(Context context) {
        super(context);
    }

    public InputFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public ValidationError getValidationError() {
        return ValidationError.NONE;
    }
}
