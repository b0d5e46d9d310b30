/*
 * Runs the sign-up form. A join tap copies the username, email and password into the pending
 * fields and validates them. If the terms were already accepted it signs up at once; otherwise it
 * launches the terms screen for a result, and onActivityResult submits once the terms are
 * accepted. submitRegistration fills in the current or a new User and signs up in the background
 * with a RegisterSignUpCallback holding this fragment; onSignUpResult opens the main screen or
 * shows the error. The pending values survive recreation of the view, and restoreFormFields puts
 * them back.
 */
package com.melratro.fender.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.TermsOfServiceActivity;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.widget.ValidatedEditTextView;
import com.melratro.fender.widget.ValidationError;
import com.melratro.fender.widget.edittext.GTEmailEditText;
import com.melratro.fender.widget.edittext.GTNewPasswordEditText;
import com.melratro.fender.widget.edittext.GTUsernameEditText;
import com.parse.ParseException;

/**
 * Fragment for the register portal.
 */
public class RegisterFragment extends BaseFragment {

    @Bind(R.id.gt_register_join_btn)
    Button joinButton;

    @Bind(R.id.gt_login_username_et)
    GTUsernameEditText usernameEt;

    @Bind(R.id.gt_login_email)
    GTEmailEditText emailEt;

    @Bind(R.id.gt_register_password_et)
    GTNewPasswordEditText passwordEt;

    /**
     * Copied from the form on each join tap. submitRegistration reads them, and restoreFormFields
     * uses them to refill a recreated view.
     */
    private String pendingUsername;
    private String pendingPassword;
    private String pendingEmail;

    /**
     * Set from the terms screen's result and reset to false when sign-up fails, so the next
     * attempt goes through the terms again.
     */
    private boolean termsAccepted = false;


    //-------------------------------------------------------------------------------------------------------------
    // Member Methods
    //-------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, null);
    }

    @Override
    public void onResume() {
        // The join listener also calls this directly after a failed validation, which re-enables
        // the button there.
        super.onResume();
        // Re-enable the join button when the fragment is brought into focus.
        joinButton.setEnabled(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the first creation all pending values are null, so nothing is restored.
        restoreFormFields();

        passwordEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Hide the soft keyboard when the go action is triggered.
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (joinButton.isEnabled()) {
                    // Disable first so that a failed validation can re-enable the button.
                    joinButton.setEnabled(false);
                    // performClick runs the join listener at once. A disabled button makes the go
                    // action a no-op, but the action is still consumed.
                    joinButton.performClick();
                }
                return true;
            }
            return false;
        });

        usernameEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                //focus on the next field when the next button is tapped.
                emailEt.findViewById(R.id.text).requestFocus();
                return true;
            }
            return false;
        });

        emailEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                //focus on the next field when the next button is tapped.
                passwordEt.findViewById(R.id.text).requestFocus();
                return true;
            }
            return false;
        });

        //provide a delay so that the focus is set only after the fragment has loaded.
        new Handler().postDelayed(() -> {
            // usernameEt is null once the binder's unbind has run, so a task that fires after that
            // does nothing.
            if (usernameEt == null) {
                return;
            }

            //get edittext inside the GTUsernameEditText
            EditText editText = (EditText) usernameEt.findViewById(R.id.text);

            editText.requestFocus();

            if (view.getContext() != null) {
                //Make the keyboard appear with the edit text focused.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 500);

        joinButton.setOnClickListener(v -> {
            // The values are stored before validation, so they are kept even when validation
            // fails.
            pendingUsername = usernameEt.getText();
            pendingPassword = passwordEt.getText();
            pendingEmail = emailEt.getText();

            ValidationError validationError = validateForm();
            if (validationError != ValidationError.NONE) {
                // An indefinite snackbar stays up until dismissed, and onResume re-enables the
                // button for another try.
                showSnackbarRes(validationError.messageResId, Snackbar.LENGTH_INDEFINITE);
                onResume();
                return;
            }

            if (termsAccepted) {
                submitRegistration();
            } else {
                // Request code 0 is not checked; onActivityResult reads only the TERMS_ACCEPTED
                // extra.
                launchActivityForResult(TermsOfServiceActivity.createIntent(getContext(), true), 0);
            }
        });
    }

    /**
     * Callback after a call to {@link com.melratro.fender.activity.TermsOfServiceActivity#createIntent(Context, boolean)}
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if(data!=null) {
            // Any result carrying data overwrites termsAccepted. A false extra therefore leaves
            // the registration unsent until the next join.
            termsAccepted = data.getBooleanExtra("TERMS_ACCEPTED", false);

            if (termsAccepted) {
                submitRegistration();
            }
        }
    }

    private void submitRegistration() {
        User user = User.getCurrentUser();
        // A user who is already signed in, for example one created by the options screen's skip,
        // is given these credentials and signed up. Otherwise a new User is created.
        if (user == null) {
            user = new User();
        }

        if (pendingUsername == null || pendingPassword ==null || pendingEmail ==null) {
            Log.e("RegisterFragment", "Register form elements seem to be missing.");
            if(isViewCreated()) {
                showSnackbar("Error: There was a problem registering your account. Please try again later.", Snackbar.LENGTH_INDEFINITE);
            }
            return;
        }
        user.setUsername(pendingUsername.toLowerCase());
        user.setPassword(pendingPassword);
        user.setEmail(pendingEmail.toLowerCase());

        // The progress shown here is hidden at the start of onSignUpResult.
        showHostProgress();
        user.signUpInBackground(new RegisterSignUpCallback(this));
    }

    //-------------------------------------------------------------------------------------------------------------
    // Callback Methods
    //-------------------------------------------------------------------------------------------------------------

    final void onSignUpResult(ParseException e){
        hideHostProgress();

        if (e != null) {
            // Clearing acceptance sends the next join through the terms screen again.
            termsAccepted = false;
            showSnackbar("Error: " + ParseUtil.getExceptionMessage(e), Snackbar.LENGTH_INDEFINITE);
        } else {
            // User successfully signed up
            openActivity(MainActivity.createIntent(getContext()));
        }
    }

    private void restoreFormFields() {
        if (usernameEt != null && pendingUsername != null) usernameEt.setText(pendingUsername);
        if (passwordEt != null && pendingPassword != null) passwordEt.setText(pendingPassword);
        if (emailEt != null && pendingEmail != null) emailEt.setText(pendingEmail);
    }

    public ValidationError validateForm() {
        // If any single field is empty, ALL_FIELDS_EMPTY is returned; for example, only the email
        // being blank still gives that error.
        if (usernameEt.getTextLength() == 0 || passwordEt.getTextLength() == 0 || emailEt.getTextLength() == 0) {
            return ValidationError.ALL_FIELDS_EMPTY;
        }

        // Get the validation error, if any, of the first edit text with invalid input.
        for (ValidatedEditTextView validatedEditTextView : new ValidatedEditTextView[] {usernameEt, emailEt, passwordEt}) {
            final ValidationError validationError = validatedEditTextView.getValidationError();
            if (validationError != ValidationError.NONE) {
                return validationError;
            }
        }

        return ValidationError.NONE;
    }
}
