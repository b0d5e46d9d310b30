/*
 * Hidden-text password field. init sets a password inputType unless XML gives one, and the only
 * rule is that the text is not empty. isValid is derived from getValidationError, so a subclass
 * changes the rule by overriding that method alone.
 */
package com.melratro.fender.widget.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.melratro.fender.widget.ValidatedEditTextView;
import com.melratro.fender.widget.ValidationError;

/**
 * Password field with hidden text. Any password that is not empty is valid, as for a login.
 */
public class GTPasswordEditText extends ValidatedEditTextView {
    /**
     * Package-visible so the sibling fields can look up android:inputType in the same XML
     * namespace.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GTPasswordEditText(Context context) {
        super(context);
        init(null);
    }

    public GTPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GTPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // An inputType given in XML wins.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public boolean isValid() {
        return getValidationError() == ValidationError.NONE;
    }

    @Override
    public ValidationError getValidationError() {
        return isEmpty() ? ValidationError.INVALID_PASSWORD : ValidationError.NONE;
    }
}
