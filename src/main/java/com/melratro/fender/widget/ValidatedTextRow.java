/*
 * A form row with a hint label, an EditText, an underline and an error label, inflated from
 * validated_textrow. init reads the XML attributes and saves the hint colour, underline and text
 * colour. It also adds a text watcher that runs the validator on every change. A result of NONE
 * hides the error and restores the saved looks, while any other result shows its message and turns
 * hint, text and underline red. isValid reruns the same validator on the current text without
 * changing the display.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melratro.fender.R;

public class ValidatedTextRow extends FrameLayout {

    // Interface for a Validator
    public interface Validator {
        /**
         * Returns ValidationError.NONE for acceptable text. Any other value carries the message
         * resource shown under the field.
         */
        ValidationError validate(String text);
    }

    // Member variables...
    Validator validator;
    private EditText editText;
    private TextView hintView;
    private ColorStateList hintTextColor;
    private ColorStateList defaultTextColor;
    private Drawable underlineDrawable;

    // Constructors
    public ValidatedTextRow(Context context) {
        super(context);
        init(null);
    }

    public ValidatedTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ValidatedTextRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Public Methods
     */

    public boolean isValid() {
        return (validator == null || (validator.validate(editText.getText().toString()) == ValidationError.NONE));
    }

    /**
     * Private Methods
     */

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.validated_textrow, this);
        // attrs is null for the context-only constructor. The attributes then read as absent, and
        // the defaults below apply.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ValidatedTextRow, 0, 0);

        // Hint
        hintView = (TextView) findViewById(R.id.hint);
        String hint = a.getString(R.styleable.ValidatedTextRow_android_hint); // id or actual string
        hintView.setText(hint != null ? hint : "");

        // Hint text color to reset to when not invalid.
        hintTextColor = hintView.getTextColors();

        // Underline for reset.
        final View lineView = findViewById(R.id.line);
        underlineDrawable = lineView.getBackground();

        // Edit Text
        editText = (EditText) findViewById(R.id.text);
        // Every row inflates an EditText with the same id, and view state is saved by id.
        // Disabling saving stops rows from overwriting each other's text on restore, so the text
        // is not restored automatically.
        editText.setSaveEnabled(false);
        String text = a.getString(R.styleable.ValidatedTextRow_android_text);
        editText.setText(text != null ? text : "");

        // Hint Text
        String inputHint = a.getString(R.styleable.ValidatedTextRow_editTextHint);
        editText.setHint(inputHint != null ? inputHint : "");
        // An explicit textColor is used as a full state list. Otherwise getColor always falls back
        // to gray_dark, because the attribute is absent.
        if (a.hasValue(R.styleable.ValidatedTextRow_textColor)) {
            final ColorStateList textColor = a.getColorStateList(R.styleable.ValidatedTextRow_textColor);
            if (null != textColor) {
                editText.setTextColor(textColor);
            }
        } else {
            editText.setTextColor(a.getColor(R.styleable.ValidatedTextRow_textColor, getResources().getColor(R.color.gray_dark)));
        }

        // IME options
        int inputType = a.getInt(R.styleable.ValidatedTextRow_android_imeOptions, 0);
        editText.setImeOptions(inputType);

        // Perform validation on text changes.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (validator != null) {
                    final ValidationError error = validator.validate(s.toString());
                    final GTTextView errorView = (GTTextView) findViewById(R.id.error);

                    if (error == ValidationError.NONE) {
                        errorView.setVisibility(View.INVISIBLE);
                        hintView.setTextColor(hintTextColor);
                        // defaultTextColor is captured at the end of init, before any text change
                        // can reach this line.
                        editText.setTextColor(defaultTextColor);
                        lineView.setBackgroundDrawable(underlineDrawable);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        // messageResId is a string resource id, which setText resolves.
                        errorView.setText(error.messageResId);
                        hintView.setTextColor(Color.RED);
                        editText.setTextColor(Color.RED);
                        lineView.setBackgroundDrawable(new ColorDrawable(Color.RED));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Making the row focusable and clickable lets a tap anywhere on it hand focus to the inner
        // EditText.
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getContext()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Focus moves to the EditText and the keyboard is requested for it.
                    editText.requestFocus();
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // Read after the text colour is applied above, so a passing validation resets to the
        // configured colour and not the layout's colour.
        defaultTextColor = editText.getTextColors();

        a.recycle();
    }


    public void setText(CharSequence charSequence) {
        // Changing the text runs the validator through the watcher.
        editText.setText(charSequence);
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setOnValidateListener(Validator validator) {
        this.validator = validator;
    }

    public void setError(String text) {
        // Only the message changes. Visibility is left alone, and the next validation may hide or
        // replace the message.
        final TextView errorView = (TextView) findViewById(R.id.error);
        errorView.setText(text);
    }

    public void setInputHint(String inputHint) {
        editText.setHint(inputHint);
    }

    public void setMaxLength(int maxLength) {
        // Each call appends another LengthFilter and keeps earlier filters. After setMaxLength(20)
        // and then setMaxLength(10), both filters apply, so the limit is 10.
        InputFilter[] filters = editText.getFilters();

        if (filters == null) {
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
            return;
        }

        // Otherwise, we have other filters applied and need to use an array.
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        for (int i = 0, len = filters.length; i < len; ++i) {
            newFilters[i] = filters[i];
        }

        newFilters[newFilters.length - 1] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(newFilters);
    }
}
