/*
 * Re-exports selected constants of the generated R class under nested classes named like R's own
 * sections. Code can write ResourceIds.string.text_too_short where it would otherwise write
 * R.string.text_too_short. Each field is set from R when its nested class is first loaded, so it
 * holds the value of the R that this code was built against.
 */
package com.melratro.common;

import com.melratro.fender.R;

/**
 * Resource ids of the validated text fields and their messages, read from the generated R.
 */
public final class ResourceIds {

    /**
     * Private, so the class serves only as a namespace and is never instantiated.
     */
    private ResourceIds() {
    }

    /**
     * The lowercase nested class names mirror R's sections (id, layout, styleable, string), so
     * references read the same as they would with R.
     */
    public static final class id {
        public static final int line = R.id.line;
        public static final int text = R.id.text;
    }

    public static final class layout {
        public static final int validated_textview = R.layout.validated_textview;
    }

    public static final class styleable {
        /**
         * Holds the same array object as R.styleable.ValidatedTextView, not a copy, so writing
         * into it changes R's array too. The four ints below are indexes into this attribute set,
         * used to read values from a TypedArray.
         */
        public static final int[] ValidatedTextView = R.styleable.ValidatedTextView;
        public static final int ValidatedTextView_android_hint = R.styleable.ValidatedTextView_android_hint;
        public static final int ValidatedTextView_android_imeOptions = R.styleable.ValidatedTextView_android_imeOptions;
        public static final int ValidatedTextView_android_inputType = R.styleable.ValidatedTextView_android_inputType;
        public static final int ValidatedTextView_android_text = R.styleable.ValidatedTextView_android_text;
    }

    public static final class string {
        /**
         * These are plain int ids: a caller turns them into text through a Context or Resources.
         */
        public static final int all_field_empty = R.string.all_field_empty;
        public static final int artist_name_validation_message = R.string.artist_name_validation_message;
        public static final int city_validation_message = R.string.city_validation_message;
        public static final int email_contains_spaces_validation_message = R.string.email_contains_spaces_validation_message;
        public static final int email_invalid_validation_message = R.string.email_invalid_validation_message;
        public static final int email_validation_message = R.string.email_validation_message;
        public static final int first_name_validation_message = R.string.first_name_validation_message;
        public static final int incomplete_name = R.string.incomplete_name;
        public static final int invalid_characters = R.string.invalid_characters;
        public static final int invalid_name = R.string.invalid_name;
        public static final int invalid_zip_code = R.string.invalid_zip_code;
        public static final int last_name_validation_message = R.string.last_name_validation_message;
        public static final int password_validation_message = R.string.password_validation_message;
        public static final int state_validation_message = R.string.state_validation_message;
        public static final int text_too_long = R.string.text_too_long;
        public static final int text_too_short = R.string.text_too_short;
        public static final int username_cannot_be_email_validation_message = R.string.username_cannot_be_email_validation_message;
        public static final int username_character_validation_message = R.string.username_character_validation_message;
        public static final int username_contains_spaces_validation_message = R.string.username_contains_spaces_validation_message;
        public static final int username_length_validation_message = R.string.username_length_validation_message;
        public static final int username_validation_message = R.string.username_validation_message;
    }
}
