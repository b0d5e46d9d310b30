/*
 * Lists the validation failures a ValidatedEditTextView subclass can report from
 * getValidationError, each paired with the string resource id of the message shown to the user.
 */
package com.melratro.fender.widget;

import com.melratro.common.ResourceIds;

public enum ValidationError {
    /**
     * NONE carries -1 rather than a resource id, so callers must check for it before loading a
     * string.
     */
    NONE(-1),
    ALL_FIELDS_EMPTY(ResourceIds.string.all_field_empty),
    INVALID_CHARACTERS_USERNAME(ResourceIds.string.username_character_validation_message),
    INVALID_LENGTH_USERNAME(ResourceIds.string.username_length_validation_message),
    INVALID_USER_NAME_CONTAINS_SPACES(ResourceIds.string.username_contains_spaces_validation_message),
    INVALID_USER_NAME_CANNOT_BE_EMAIL(ResourceIds.string.username_cannot_be_email_validation_message),
    INVALID_PASSWORD(ResourceIds.string.password_validation_message),
    INVALID_EMAIL(ResourceIds.string.email_validation_message),
    INVALID_EMAIL_DOES_NOT_CONTAINS_AT(ResourceIds.string.email_invalid_validation_message),
    INVALID_EMAIL_CONTAINS_SPACES(ResourceIds.string.email_contains_spaces_validation_message),
    INVALID_USERNAME(ResourceIds.string.username_validation_message),
    INVALID_FIRST_NAME(ResourceIds.string.first_name_validation_message),
    INVALID_LAST_NAME(ResourceIds.string.last_name_validation_message),
    INVALID_ARTIST_NAME(ResourceIds.string.artist_name_validation_message),
    INVALID_CITY(ResourceIds.string.city_validation_message),
    INVALID_STATE(ResourceIds.string.state_validation_message),
    INVALID_ZIPCODE(ResourceIds.string.invalid_zip_code),
    INVALID_CHARACTERS(ResourceIds.string.invalid_characters),
    INVALID_NAME(ResourceIds.string.invalid_name),
    INCOMPLETE_NAME(ResourceIds.string.incomplete_name),
    TEXT_TOO_SHORT(ResourceIds.string.text_too_short),
    TEXT_TOO_LONG(ResourceIds.string.text_too_long);

    /**
     * The string resource id of the message; -1 only for NONE.
     */
    public final int messageResId;

    ValidationError(int messageResId) {
        this.messageResId = messageResId;
    }
}
