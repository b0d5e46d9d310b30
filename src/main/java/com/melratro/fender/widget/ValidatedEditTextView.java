/*
 * Wraps an EditText and a line view inflated from validated_textview, and takes text, hint, IME
 * options and input type from XML attributes. A text watcher calls the subclass's isValid on each
 * change and colours text, hint and line red, or back to the colours saved during setup. The
 * pristine flag keeps an empty invalid field from turning red until a change has once been shown
 * in normal colours.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melratro.common.ResourceIds;
import com.melratro.fender.adapter.SimpleTextWatcher;

/**
 * An EditText with extra validation. On every text change the text, the hint and the
 * underline turn red if isValid() returns false, unless the field is empty and has not
 * been changed before.
 */
public abstract class ValidatedEditTextView extends FrameLayout {
    /**
     * Cleared the first time a change is not shown red. E.g. typing an invalid first letter turns
     * red at once; deleting it back to empty shows normal colours and clears this, so deleting
     * back to empty later stays red.
     */
    private boolean pristine = true;

    /**
     * The line's original background, restored when the text becomes valid again.
     */
    private Drawable defaultBackground;
    private ColorStateList textColors;
    private ColorStateList hintColors;

    protected EditText editText;

    public ValidatedEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAttributes(attrs);
    }

    public ValidatedEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(attrs);
    }

    public ValidatedEditTextView(Context context) {
        super(context);
        setupAttributes(null);
    }

    private void setupAttributes(AttributeSet attrs) {
        // The layout is attached as this view's child, so the findViewById calls below resolve
        // inside it.
        inflate(getContext(), ResourceIds.layout.validated_textview, this);

        // With null attrs the array holds only defaults; it is recycled at the end of setup.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, ResourceIds.styleable.ValidatedTextView, 0, 0);

        final View line = findViewById(ResourceIds.id.line);
        defaultBackground = line.getBackground();

        editText = (EditText) findViewById(ResourceIds.id.text);
        String text = a.getString(ResourceIds.styleable.ValidatedTextView_android_text);
        editText.setText((text != null) ? text : "");
        textColors = editText.getTextColors();

        String hint = a.getString(ResourceIds.styleable.ValidatedTextView_android_hint);
        editText.setHint((hint != null) ? hint : "");
        hintColors = editText.getHintTextColors();

        // IME options default to 0 when the attribute is absent.
        final int imeOptions = a.getInt(ResourceIds.styleable.ValidatedTextView_android_imeOptions, 0);
        editText.setImeOptions(imeOptions);

        // Input type changes only when the attribute is present; otherwise the layout's own value
        // stays.
        if (a.hasValue(ResourceIds.styleable.ValidatedTextView_android_inputType)) {
            final int inputType = a.getInt(ResourceIds.styleable.ValidatedTextView_android_inputType,
                    editText.getInputType());
            editText.setInputType(inputType);
        }

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including programmatic setText calls.
                final boolean isInvalid = !isValid();
                if (isInvalid && (getTextLength() != 0 || !pristine)) {
                    editText.setHintTextColor(Color.RED);
                    editText.setTextColor(Color.RED);
                    line.setBackgroundDrawable(new ColorDrawable(Color.RED));
                } else {
                    pristine = false;
                    editText.setHintTextColor(hintColors);
                    editText.setTextColor(textColors);
                    line.setBackgroundDrawable(defaultBackground);
                }
            }
        });

        setFocusable(true);
        a.recycle();
    }

    /**
     * Set the hint item for this input view.
     */
    public void setInputHint(String string) {
        editText.setHint(string);
    }

    int getTextColor() {
        return editText.getTextColors().getDefaultColor();
    }

    /**
     * Get the string for this input view.
     *
     * @return the text
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Set the text for this input view.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        if (editText == null) return;
        editText.setSelection(index);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public int getTextLength() {
        return editText.length();
    }

    public boolean isEmpty() {
        return editText.length() == 0;
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * s must be at least as long as the old cursor index, since EditText.setSelection rejects
     * positions beyond the text.
     */
    public void setTextAndFixCursorPosition(String s) {
        // Keep the original cursor position. Otherwise, it goes to 0.
        int selectionEnd = editText.getSelectionEnd();
        setText(s);
        editText.setSelection(selectionEnd);
    }

    public abstract boolean isValid();

    public abstract ValidationError getValidationError();

}
