/*
 * Builds and shows app-styled alert dialogs through one static slot, currentDialog, that every
 * static show overload shares. Each overload first rejects a destroyed or finishing BaseActivity,
 * creates a GTDialog only when the slot is empty, and then shows whatever the slot holds, so
 * arguments passed while a dialog is still held are ignored. Fields such as type, input and button
 * texts are read once in onCreate, which runs on the first show, so they must be set before then.
 * The slot is emptied by dismissAndClear, which button clicks and the back key reach, or by a
 * cancel.
 */
package com.melratro.fender.framework.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.melratro.fender.R;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.InputFieldView;

/**
 * Extended Dialog box for various built in functionality.
 *
 */
public class GTDialog extends AlertDialog
{
    /**
     * Holds the caller's listener but is never registered with the platform; only the back-key
     * path in onKeyDown invokes it.
     */
    OnCancelListener cancelListener;

    /**
     * A null listener hides its button in onCreate; a non-null one is wrapped so the dialog can
     * dismiss itself after it runs.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * Null keeps the label from the layout and counts as zero length when onCreate picks between
     * the two layouts.
     */
    private String positiveText = null;
    private String negativeText = null;

    private String title;
    private String message;
    /**
     * Read only in onCreate, so changing it after the first show has no effect on the colors.
     */
    private DialogType type = DialogType.INFO;
    private boolean inputEnabled = false;
    private boolean dismissOnClick = true;

    private String inputHint;

    /**
     * Both stay null until onCreate runs. messageColor keeps the layout's default text color so
     * setMessage can undo the red set by setErrorMessage.
     */
    private TextView messageView;
    private InputFieldView input;
    private int messageColor;

    public enum DialogType
    {
        INFO,
        WARNING,
        ERROR,
        NOT_ALLOWED
    }

    /**
     * Leaves both button texts null, so this form always gets the horizontal layout and the
     * layout's own labels.
     */
    public GTDialog(final Context context, final String t, final String msg, View.OnClickListener yesListener, View.OnClickListener noListener)
    {
        super(context, R.style.melratroColored);
        title = t;
        message = msg;
        positiveListener = yesListener;
        negativeListener = noListener;
    }

    public GTDialog(final Context context, final String t, final String msg, View.OnClickListener yesListener, View.OnClickListener noListener, String yesText, String noText)
    {
        super(context, R.style.melratroColored);
        title = t;
        message = msg;
        positiveListener = yesListener;
        negativeListener = noListener;
        positiveText = yesText;
        negativeText = noText;
    }

    /**
     * Adds 0.5 so a later int cast rounds to nearest, e.g. 8 dp at density 2.0 gives 16.5, cast to
     * 16 px.
     */
    private float dpToPx(int dp) {
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The window itself is clear and fills the screen, leaving the inflated layout to draw the
        // visible dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // if the combined button text is longer than 10, switch to a vertical dialog
        int c = positiveText == null ? 0 : positiveText.length();
        c += negativeText == null ? 0 : negativeText.length();

        // Example: "Cancel" + "Delete" is 12, over 10, so gt_dialog_vertical is used; "Yes" + "No"
        // is 5, so gt_dialog.
        setContentView(c > 10 ? R.layout.gt_dialog_vertical : R.layout.gt_dialog);

        // Init components
        messageView = (TextView) findViewById(R.id.gt_id_message);

        messageView.setText(message);
        messageColor = messageView.getCurrentTextColor();

        TextView titleView = (TextView) findViewById(R.id.gt_id_title);
        if(title == null) titleView.setVisibility(View.GONE);
        else titleView.setText(title);

        ImageView icon = (ImageView) findViewById(R.id.gt_id_dialog_icon_iv);

        Button positiveButton = (Button) findViewById(R.id.gt_id_yes);
        Button negativeButton = (Button) findViewById(R.id.gt_id_no);

        int padding;

        input = (InputFieldView) findViewById(R.id.input);

        if (inputEnabled) {
            input.setVisibility(View.VISIBLE);
            input.setInputHint(inputHint);
            // An AlertDialog window does not let the soft keyboard reach its fields by default;
            // clearing these flags allows typing, and pan mode keeps the field in view.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        else {
            input.setVisibility(View.GONE);
        }

        // Only appearance differs between types; NOT_ALLOWED styles the same as ERROR, and none
        // changes the buttons' behavior.
        switch(type)
        {
            case INFO:
                icon.setColorFilter(getContext().getResources().getColor(R.color.light_green));
                positiveButton.setBackgroundResource(R.drawable.green_rounded_rect);
                negativeButton.setBackgroundResource(R.drawable.gray_rounded_rect);
                break;

            case WARNING:

                // WARNING insets the icon by 8 dp on each side and forces white text on the orange
                // positive button.
                padding = (int) dpToPx(8);
                icon.setPadding(padding, padding, padding, padding);
                icon.setColorFilter(getContext().getResources().getColor(R.color.light_yellow));
                positiveButton.setBackgroundResource(R.drawable.orange_rounded_rect);
                positiveButton.setTextColor(Color.parseColor("#ffffff"));
                negativeButton.setBackgroundResource(R.drawable.gray_rounded_rect);
                break;

            case ERROR:
                icon.setColorFilter(getContext().getResources().getColor(R.color.red));
                positiveButton.setBackgroundResource(R.drawable.red_rounded_rect);
                negativeButton.setBackgroundResource(R.drawable.gray_rounded_rect);
                break;
            case NOT_ALLOWED:
                icon.setColorFilter(getContext().getResources().getColor(R.color.red));
                positiveButton.setBackgroundResource(R.drawable.red_rounded_rect);
                negativeButton.setBackgroundResource(R.drawable.gray_rounded_rect);
                break;

            default:
                break;
        }

        if (positiveListener == null) {
            positiveButton.setVisibility(View.GONE);
        } else {
            // The caller's listener runs first, so it can still read getInputText before any
            // dismissal; with dismissOnClick false the dialog stays open and the caller closes it.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    positiveListener.onClick(view);
                    if (dismissOnClick) {
                        dismissAndClear();
                    }
                }
            });
        }

        if (negativeListener == null)
            negativeButton.setVisibility(View.GONE);
        else {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(view);
                    if (dismissOnClick) {
                        dismissAndClear();
                    }
                }
            });
        }

        if (positiveText != null)
            positiveButton.setText(positiveText);
        if (negativeText!= null)
            negativeButton.setText(negativeText);

        setCancelable(true);
        // Registered through super because this class overrides setOnCancelListener to only store
        // a listener. The identity check keeps a cancel from clearing a slot that now holds
        // another dialog.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (currentDialog == GTDialog.this) currentDialog = null;
            }
        });

    }

    /**
     * Clearing the static slot lets the next show() build a new dialog. Any other dismissal, apart
     * from an outside-touch cancel, leaves the slot set, so later show calls redisplay this instance.
     */
    public void dismissAndClear() {
        // Clears the slot before dismissing so that a show call made from a dismiss listener
        // already builds a new dialog.
        currentDialog = null;
        GTDialog.this.dismiss();
    }

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    public void setInputHint(final String hint) {
        inputHint = hint;
    }

    private void setInputEnabled(final boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Does nothing before onCreate, because messageView is still null then.
     */
    public void setMessage(final String message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setTextColor(messageColor);
        }
    }

    public void setErrorMessage(final String message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setTextColor(Color.RED);
        }
    }

    /**
     * Stores the listener rather than replacing the slot-clearing one set in onCreate; it fires
     * only on the back key.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key runs the stored cancel listener, then empties the slot and dismisses, and
        // reports the key as consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(cancelListener != null) cancelListener.onCancel(GTDialog.this);
            dismissAndClear();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The one shared dialog instance; while it is non-null, every show overload redisplays it
     * instead of building a new one.
     */
    public static GTDialog currentDialog;

    public String getInputText() {
        // input is assigned in onCreate, so this needs the dialog to have been shown at least
        // once.
        return input.getText();
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public static void show(final Activity a, final String title, final String message) {

        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        // A no-op listener is passed so the positive button stays visible as a plain OK that only
        // dismisses.
        if (GTDialog.currentDialog == null)
            GTDialog.currentDialog = new GTDialog(a, title, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing.
                }
            }, null);

        GTDialog.currentDialog.show();
    }

    public static void show(final Activity a, String title, String message, final View.OnClickListener yesListener) {

        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        if (GTDialog.currentDialog == null) {
            GTDialog.currentDialog = new GTDialog(a, title, message, yesListener, null);
        }

        GTDialog.currentDialog.show();
    }

    public static void show(final Activity a, String title, String message, final DialogType type) {

        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        if (GTDialog.currentDialog == null)
        {

            GTDialog.currentDialog = new GTDialog(a, title, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing.
                }
            }, null);
            // Type is applied only to a newly built dialog; a dialog already in the slot keeps its
            // own type.
            GTDialog.currentDialog.type = type;
        }

        GTDialog.currentDialog.show();
    }

    public static void show(final Activity a, final String title, final String message, final View.OnClickListener yesListener, final View.OnClickListener noListener) {

        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        if (GTDialog.currentDialog == null)
            GTDialog.currentDialog = new GTDialog(a, title, message, yesListener, noListener);

        GTDialog.currentDialog.show();
    }

    public static void show(final Activity a, String title, String message, View.OnClickListener yesListener, View.OnClickListener noListener, DialogType type) {

        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        if (GTDialog.currentDialog == null) {
            GTDialog.currentDialog = new GTDialog(a, title, message, yesListener, noListener);
            GTDialog.currentDialog.type = type;
            GTDialog.currentDialog.show();
        }

        GTDialog.currentDialog.show();
    }

    public static void show(final Activity a, final String title, final String message, final View.OnClickListener yesListener, final View.OnClickListener noListener, String yesText, String noText) {
        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        if (GTDialog.currentDialog == null)
            GTDialog.currentDialog = new GTDialog(a, title, message, yesListener, noListener, yesText, noText);
        GTDialog.currentDialog.show();
    }

    public static void show(final Activity a, final String title, final String message, final View.OnClickListener yesListener, final View.OnClickListener noListener, String yesText, String noText, DialogType type) {
        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        if (GTDialog.currentDialog == null) {
            GTDialog.currentDialog = new GTDialog(a, title, message, yesListener, noListener, yesText, noText);
            GTDialog.currentDialog.type = type;
        }
        GTDialog.currentDialog.show();
    }

    /**
     * Unlike the other overloads this does not show the dialog; the caller must call show on the
     * result. If the slot is already taken, that dialog is returned unchanged, without input
     * enabled. Returns null for an invalid activity.
     */
    public static GTDialog showWithInput(final Activity a, final String title, final String message, String hint, final View.OnClickListener yesListener, final View.OnClickListener noListener, String yesText, String noText, DialogType type) {
        if (isContextInvalid(a)) {
            Log.w("GTDialog", "Creating Dialog failed. Context is invalid.");
            return null;
        }

        if (GTDialog.currentDialog == null) {
            GTDialog.currentDialog = new GTDialog(a, title, message, yesListener, noListener, yesText, noText);
            GTDialog.currentDialog.type = type;
            GTDialog.currentDialog.setInputEnabled(true);
            GTDialog.currentDialog.setInputHint(hint);
            // Clicks leave the dialog open so the caller can check the input, call
            // setErrorMessage, and close it with dismissAndClear.
            GTDialog.currentDialog.setDismissOnClick(false);
        }

        return GTDialog.currentDialog;
    }

    /**
     * Returns true only for a BaseActivity that is destroyed or finishing. For any other activity,
     * including null, it records a non-fatal exception through Crashlytics and returns false, so
     * the caller goes on to build the dialog.
     */
    private static boolean isContextInvalid(final Activity context) {
        if (context != null && context instanceof BaseActivity) {
            return ((BaseActivity) context).isDestroyed() || context.isFinishing();
        }

        final Exception exception = new RuntimeException("Context for dialog is not of type GTActivity");
        Crashlytics.logException(exception);
        return false;
    }
}
