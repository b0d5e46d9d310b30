/*
 * Questionnaire page that collects the user's first name, last name and email and saves them on
 * the host activity's user. The fields are filled from the user when the view is created and each
 * time the page becomes visible. NEXT checks the three fields in order. If anything differs it
 * saves the user in the background, and otherwise it moves straight to the next page.
 * onSaveComplete finishes a save by showing an error or advancing. Going back copies the trimmed
 * entries onto the user without saving.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.widget.edittext.GTEditText;
import com.parse.ParseException;

public class BookingAddProfileInfoFragment extends GTQuestionnaireFragment {

    private BookingAddActivity activity;

    @Bind(R.id.posting_add_contact_info_first_name)
    public GTEditText firstNameEditText;

    @Bind(R.id.posting_add_contact_info_last_name)
    public GTEditText lastNameEditText;

    @Bind(R.id.posting_add_contact_info_email)
    public GTEditText emailEditText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BookingAddActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Added into the base layout's content container; onCreateView returns the base layout.
        View fieldView = inflater.inflate(R.layout.fragment_posting_add_contact_info, container, false);
        contentContainer.addView(fieldView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("Enter Your Information");

        onSetupQuestions();
        onDetailShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isViewCreated()) {
            activity.toolbar.setText("Contact Information");
            // Clears the detail text, then refills the fields from the user, overwriting typed
            // text wherever a stored value is non-null.
            setDetailText("");
            onDetailShown();
        }
    }

    @Override
    protected final void onSetupQuestions() { }

    @Override
    public Boolean isQuestionIconVisible() {
        return false;
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(view -> {
            // Checks run in order and stop at the first failure, so one tap shows at most one
            // dialog; the email must pass both the empty check and the format check.
            if (!hasText(firstNameEditText)) {
                GTDialog.show(activity, "First name required", "Please enter your first name.", GTDialog.DialogType.ERROR);
            } else if (!hasText(lastNameEditText)) {
                GTDialog.show(activity, "Last name required", "Please enter your last name.", GTDialog.DialogType.ERROR);
            } else if (!hasText(emailEditText) || !isValidEmail(emailEditText)) {
                GTDialog.show(activity, "Valid email required", "Please enter a valid email address.", GTDialog.DialogType.ERROR);
            } else {
                String firstName = activity.user.getName();
                String lastName = activity.user.getSurname();
                String email = activity.user.getEmail();

                String firstNameEntry = firstNameEditText.getText().toString().trim();
                String lastNameEntry = lastNameEditText.getText().toString().trim();
                String emailEntry = emailEditText.getText().toString().trim();

                // Trimmed entries are compared with the user's values, and a null value always
                // counts as changed. A stored "Ann" with an entry of " Ann " counts as unchanged.
                // Values put on the user by a failed save or by going back are still unsaved.
                if (activity.user.isDirty() || !firstNameEntry.equals(firstName) || !lastNameEntry.equals(lastName) || !emailEntry.equals(email)) {
                    // Entries are copied onto the user before saving so the save sends them.
                    onPageIndicatorShown();
                    activity.showProgressDialogWithMessage("Saving user information...");
                    activity.user.saveInBackground(new ProfileInfoSaveCallback(this));
                } else {
                    // Nothing changed, so there is nothing to save.
                    int index = activity.pager.getCurrentItem();
                    activity.pager.setCurrentItem(index + 1);
                }
            }
        });
    }

    /**
     * Takes the save's exception, null on success. On a failure the page stays put and the typed
     * values stay on the user; on success the pager moves one page forward.
     */
    final void onSaveComplete(ParseException e) {
        hideHostProgress();
        if (e != null) {
            GTDialog.show(activity, "Error", "Sorry, we couldn't save your profile information. Please wait a moment and try again.", GTDialog.DialogType.ERROR);
        } else {
            int index = activity.pager.getCurrentItem();
            activity.pager.setCurrentItem(index + 1);
        }
    }

    @Override
    protected void onDetailShown() {
        String firstName = activity.user.getName();
        String lastName = activity.user.getSurname();
        String email = activity.user.getEmail();

        // The user's values are read even without a view, but fields are written only when it
        // exists, and a null value leaves that field's current text in place.
        if (isViewCreated()) {
            if (firstName != null) {
                firstNameEditText.setText(firstName);
                // Only the first-name field gets its cursor moved to the end.
                firstNameEditText.setSelection(firstNameEditText.getText().length());
            }

            if (lastName != null) {
                lastNameEditText.setText(lastName);
            }

            if (email != null) {
                emailEditText.setText(email);
            }
        }
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        // Blank fields are stored as empty strings, and nothing is sent to the server here.
        activity.user.setName(firstNameEditText.getText().toString().trim());
        activity.user.setSurname(lastNameEditText.getText().toString().trim());
        activity.user.setEmail(emailEditText.getText().toString().trim());
    }
}
