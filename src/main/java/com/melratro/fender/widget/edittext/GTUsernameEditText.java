/*
 * Validates a username. init picks a text keyboard without suggestions unless XML sets inputType.
 * getValidationError runs its checks in a fixed order and returns the first failure, and isValid
 * is true only for NONE. The length bounds are instance state, and only the minimum can be
 * changed.
 */
package com.melratro.fender.widget.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;

import com.melratro.fender.widget.ValidatedEditTextView;
import com.melratro.fender.widget.ValidationError;

import java.util.regex.Pattern;

/**
 * Username field. A username has 3 to 20 characters (the minimum can be lowered with
 * setMinCharacters), only letters, digits, dots and underscores, no spaces, and is not an email
 * address.
 */
public class GTUsernameEditText extends ValidatedEditTextView {
    /**
     * The anchors with * accept any run of the listed characters, including none; empty text is
     * rejected before this pattern is used.
     */
    private static final Pattern usernamePattern = Pattern.compile("^[_A-Za-z0-9\\.]*$");

    private int minCharacters = 3;
    private int maxCharacters = 20;

    public GTUsernameEditText(Context context) {
        super(context);
        init(null);
    }

    public GTUsernameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GTUsernameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // An inputType given in XML wins.
        if (attrs == null || attrs.getAttributeValue(GTPasswordEditText.ANDROID_NS, "inputType") == null) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    public void setMinCharacters(int minCharacters) {
        // Takes effect at the next validation; nothing re-checks the current text.
        this.minCharacters = minCharacters;
    }

    @Override
    public boolean isValid() {
        return getValidationError() == ValidationError.NONE;
    }

    @Override
    public ValidationError getValidationError() {
        final String text = getText();
        if (text.isEmpty()) {
            return ValidationError.INVALID_USERNAME;
        } else if (text.contains(" ")) {
            return ValidationError.INVALID_USER_NAME_CONTAINS_SPACES;
        } else if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            return ValidationError.INVALID_USER_NAME_CANNOT_BE_EMAIL;
        } else if (!usernamePattern.matcher(text).matches()) {
            return ValidationError.INVALID_CHARACTERS_USERNAME;
        } else if (text.length() < minCharacters || text.length() > maxCharacters) {
            return ValidationError.INVALID_LENGTH_USERNAME;
        }
        return ValidationError.NONE;
    }
}
