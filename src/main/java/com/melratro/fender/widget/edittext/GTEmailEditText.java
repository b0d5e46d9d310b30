/*
 * Validates an email field. init picks an email keyboard unless the layout sets inputType.
 * getValidationError checks the text in a fixed order and returns the first error that applies,
 * and isValid is true only when that result is NONE.
 */
package com.melratro.fender.widget.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;

import com.melratro.fender.widget.ValidatedEditTextView;
import com.melratro.fender.widget.ValidationError;

/**
 * Email address field. The address must not be empty, must not contain spaces and must be a
 * well-formed address.
 */
public class GTEmailEditText extends ValidatedEditTextView {
    public GTEmailEditText(Context context) {
        super(context);
        init(null);
    }

    public GTEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GTEmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // An inputType given in XML wins.
        if (attrs == null || attrs.getAttributeValue(GTPasswordEditText.ANDROID_NS, "inputType") == null) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @Override
    public boolean isValid() {
        return getValidationError() == ValidationError.NONE;
    }

    @Override
    public ValidationError getValidationError() {
        final String text = getText();
        if (text.isEmpty()) {
            return ValidationError.INVALID_EMAIL;
        } else if (text.contains(" ")) {
            return ValidationError.INVALID_EMAIL_CONTAINS_SPACES;
        } else if (!text.contains("@") || !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            return ValidationError.INVALID_EMAIL_DOES_NOT_CONTAINS_AT;
        }
        return ValidationError.NONE;
    }
}
