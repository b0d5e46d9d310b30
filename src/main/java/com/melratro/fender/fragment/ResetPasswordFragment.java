/*
 * Collects an email address and asks Parse to send a password reset. Submission starts from the
 * reset button or the keyboard's Go action. An invalid address shows a snackbar instead.
 * handleResetResult takes the outcome, hides progress, and then either shows a success dialog and
 * pops the back stack or shows the error.
 */
package com.melratro.fender.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.widget.ValidationError;
import com.melratro.fender.widget.edittext.GTEmailEditText;
import com.parse.ParseException;

public class ResetPasswordFragment extends BaseFragment {

	@Bind(R.id.reset_password_email_et) GTEmailEditText email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reset_password, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Go hides the keyboard first, then submits. Returning true marks the action as handled;
		// other actions return false and keep their default behaviour.
		email.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			if (actionId == EditorInfo.IME_ACTION_GO) {
				if (getActivity() != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				submit();
				return true;
			}

			return false;
		});

		// After 500 ms, focuses the inner text field and opens the keyboard. The null checks cover
		// the case where the view has been unbound in the meantime, since unbind sets email to
		// null.
		new Handler().postDelayed(() -> {

			if (email == null || view.getContext() == null) return;

			// The focusable EditText is the child with id R.id.text inside the custom email
			// widget, not the widget itself.
			EditText et = (EditText) email.findViewById(R.id.text);

			et.requestFocus();

			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et, 0);
		}, 500);
	}

	@OnClick(R.id.reset_reset_btn) void submit() {
		// Progress is shown only when the address passes the widget's own validation;
		// handleResetResult hides it.
		if (isEmailValid()) {

			showHostProgress();

			User.requestPasswordResetInBackground(email.getText(),
					new ResetPasswordCallback(this));
		} else {
			showSnackbarRes(ValidationError.INVALID_EMAIL.messageResId,
					Snackbar.LENGTH_SHORT);
		}
	}

	final void handleResetResult(ParseException e) {

		hideHostProgress();

		if (e == null) {
			// The success dialog needs a live view and activity, and the back stack is popped
			// only while a fragment manager is attached.
			if (isViewCreated() && getActivity() != null)
				GTDialog.show(getActivity(), "Success",
						getString(R.string.reset_password_success_message));
			if (getFragmentManager() != null) getFragmentManager().popBackStack();
		} else {

			// The message comes from ParseUtil, and the full exception is logged alongside it.
			showSnackbar("Error: " + ParseUtil.getExceptionMessage(e),
					Snackbar.LENGTH_LONG);

			Log.w("ResetPasswordFragment",
					"Error sending reset password request", e);
		}
	}

	private boolean isEmailValid() {
		return email.isValid();
	}

}
