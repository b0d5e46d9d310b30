/*
 * Raises GTPasswordEditText's rule to a minimum length while keeping its hidden-text input and its
 * isValid, which calls this override.
 */
package com.melratro.fender.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import com.melratro.fender.widget.ValidationError;

/**
 * Password field for a new password, which must have at least 6 characters.
 */
public class GTNewPasswordEditText extends GTPasswordEditText {
    private static final int MIN_CHARACTERS = 6;

    public GTNewPasswordEditText(Context context) {
        super(context);
    }

    public GTNewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTNewPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ValidationError getValidationError() {
        // Empty text also fails here because 0 < 6; 5 characters fail and 6 pass.
        return getTextLength() < MIN_CHARACTERS ? ValidationError.INVALID_PASSWORD : ValidationError.NONE;
    }
}
