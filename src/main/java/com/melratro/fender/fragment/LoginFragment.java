/*
 * Runs the login screen. Pressing Next in the username moves focus to the password. Pressing Go in
 * the password hides the keyboard and clicks sign-in. The sign-in handler validates, saves the
 * lowercased username in shared preferences and starts a background Parse login. onLoginResult
 * then hides progress and opens the main screen or shows an error toast. A saved username is
 * prefilled, and after half a second the keyboard opens on the field that needs input.
 */
package com.melratro.fender.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.animation.DefaultScreenAnimations;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.widget.ValidationError;
import com.melratro.fender.widget.edittext.GTPasswordEditText;
import com.melratro.fender.widget.edittext.GTUsernameEditText;
import com.parse.ParseException;
import com.parse.ParseUser;

/** Fragment for handling the user login process. */
public class LoginFragment extends BaseFragment {

  @Bind(R.id.gt_id_login_username_et)
  GTUsernameEditText login;
  @Bind(R.id.gt_id_login_password_et)
  GTPasswordEditText password;
  @Bind(R.id.gt_id_login_sign_btn)
  Button loginButton;


  /**
   * Credentials captured at a valid sign-in click, with the username trimmed and lowercased.
   */
  private String enteredUsername;
  private String enteredPassword;
  /**
   * Kept apart from the field so it can be set before the view exists and applied once login is
   * bound.
   */
  private String prefillUsername;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login, null);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    password.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_GO) {

        if (getActivity() != null) {
          //Hide the soft keyboard
          InputMethodManager imm = (InputMethodManager)
              getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Go reuses the sign-in button's listener, so keyboard and tap follow the same validation
        // and login path.
        loginButton.performClick();
        return true;
      }
      else
      {
        return false;
      }
    });

    loginButton.setOnClickListener((view1) -> {
    ValidationError validationError = validate();
    // Any error stops the login; the dialog shows the error's message resource and its action only
    // dismisses it.
    if (validationError != ValidationError.NONE) {
      GTDialog.show(getActivity(), "Error",
          getString(validationError.messageResId),
          (dialog1) -> {
          }, null, GTDialog.DialogType.ERROR);
    } else {
      // Example: "  Alice " becomes "alice", which is both sent to Parse and saved as the last
      // username; the password is sent exactly as typed.
      enteredUsername = login.getText().trim().toLowerCase();
      enteredPassword = password.getText();
      SharedPrefUtils.saveLastUserNameLogin(enteredUsername);

      // Progress shows before the background call and is hidden in onLoginResult.
      showHostProgress();
      //Login
      ParseUser.logInInBackground(enteredUsername, enteredPassword,  new LoginFragmentCallback(this));
    }
    });

    String lastUserNameLogin = SharedPrefUtils.getLastUserNameLogin();
    // An empty saved value means no earlier username was stored, so nothing is prefilled.
    if (!lastUserNameLogin.isEmpty()) {
      setPrefillUsername(lastUserNameLogin);
    } else if ("prod".equals("dev")) {
      //Prefill test credentials in dev builds
      setPrefillUsername("manager");
      password.setText("1234");
    }

    login.setMinCharacters(1);

    login.setOnEditorActionListener((view1, i, keyEvent) -> {

      if (i == EditorInfo.IME_ACTION_NEXT) {
        // Focus goes to the inner view with id text inside the password widget, the field the
        // keyboard edits.
        view.findViewById(R.id.gt_id_login_password_et).findViewById(R.id.text).requestFocus();
        return true;
      }
      return false;
    });



    //Do a delayed call to get the soft keyboard to display (0.5 second delay)
    Handler handler = new Handler();
    // Runs 500 ms later and stops if the fragment is no longer visible. Focus goes to the username
    // when nothing was prefilled, otherwise to the password, and the keyboard is then asked to
    // show for that field.
    handler.postDelayed(() -> {
      EditText editText = null;
      //Ensure that the fragment is still visible
      if (!isVisible()) {
        return;
      } else if (TextUtils.isEmpty(prefillUsername) && login != null) {
        editText = (EditText) login.findViewById(R.id.text);
      } else if (password != null) {
        editText = (EditText) password.findViewById(R.id.text);
      } else {
        return;
      }

      if (editText != null) {
        editText.requestFocus();
      }
      if (getContext() != null) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
      }
    }, 500);

    // Applies any username set before the view existed; login is bound by now, so the text lands
    // in the field.
    applyPrefillUsername();

  }

  /**
   * A non-null user means success and opens the main activity with the application context.
   * Otherwise an exception gives the invalid-credentials toast, and with neither a generic retry
   * message appears.
   */
  final void onLoginResult(ParseUser user, ParseException e) {
    hideHostProgress();
      if (user != null) {
        openActivity(MainActivity.createIntent(MainApplication.getAppContext()));
      } else if (e != null) {
        Log.w("LogingFragment", ParseUtil.getExceptionMessage(e), e);
        Toast.makeText(getActivity(),
            "Invalid login credentials",
                Toast.LENGTH_LONG).show();
      }else{
        Log.e("LogingFragment","Login failed");
        Toast.makeText(getActivity(),
                "Login failed, please try again.",
                Toast.LENGTH_LONG).show();
      }
  }

  /**
   * Safe to call before or after the view exists: the value is stored and written into the field
   * only once login is bound.
   */
  public void setPrefillUsername(String username) {
    prefillUsername = username;
    applyPrefillUsername();
  }

  void applyPrefillUsername() {
    if (login != null && prefillUsername != null) {
      login.setText(prefillUsername);
    }
  }

  @OnClick(R.id.gt_id_login_reset_password)
  void resetPassword() {
    ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
    resetPasswordFragment.setAnimationProvider(new DefaultScreenAnimations());
    // The reset screen replaces whatever fills bottom_fragment_container, and the transaction goes
    // on the back stack, so Back returns to this login screen.
    getFragmentManager().beginTransaction().addToBackStack((String) null).replace(R.id.bottom_fragment_container, resetPasswordFragment).commit();
  }

  /**
   * The username is checked first, so a bad username wins over an empty password. Example: a valid
   * username with an empty password yields ALL_FIELDS_EMPTY.
   */
  public ValidationError validate() {
    if (login == null || !login.isValid()) {
      return ValidationError.INVALID_USERNAME;
    } else if (password == null || password.isEmpty()) {
      return ValidationError.ALL_FIELDS_EMPTY;
    } else {
      return ValidationError.NONE;
    }
  }
}
