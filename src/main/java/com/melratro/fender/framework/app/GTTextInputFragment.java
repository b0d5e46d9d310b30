/*
 * Dialog with no title bar that fills the screen, for entering text, with an optional title and
 * hint. The result goes to a single TextInputListener as SUBMIT or CANCEL together with the
 * current text, or "" when none can be read. The save button reports SUBMIT and sets submitted.
 * The toolbar icon and any dismissal report CANCEL, but onDismiss skips its report after a SUBMIT
 * and then resets the flag. setHint and setTitle take effect only before onCreateView, and
 * setMessageText only once the view exists.
 */
package com.melratro.fender.framework.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.edittext.GTEditText;

public class GTTextInputFragment extends DialogFragment {

    @Bind(R.id.message_text) GTEditText messageText;

    @Bind(R.id.toolbar) GTToolbar toolbar;

    /**
     * Read only in onCreateView, so later calls to setHint or setTitle do not change a dialog that
     * is already shown.
     */
    String hint;
    String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text_input, container, false);

        ButterKnife.bind(this, v);

        // This handler reports CANCEL but does not dismiss the dialog. If the dialog is dismissed
        // afterwards, onDismiss reports CANCEL again, because submitted is still false.
        toolbar.setIconOnClickListener(view -> {
            if (listener != null) {
                String messageText = (this.messageText == null || this.messageText.getText() == null) ? "" : this.messageText.getText().toString();
                listener.onInputAction(this, SubmitAction.CANCEL, messageText);
            }
        });

        if( title != null && !title.isEmpty() && toolbar != null){
            toolbar.setText(title);
        }

        if (hint != null && !hint.isEmpty() && messageText != null) {
            messageText.setHint(hint);
        }

        // Runs 500 ms later on the thread that built the view. showKeyboardFor copes with a null
        // view or context at that point.
        new Handler().postDelayed(() -> showKeyboardFor(messageText), 500);
        return v;
    }

    @Override
    public void onResume() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to full width and height on every resume.
            WindowManager.LayoutParams ly = dialog.getWindow().getAttributes();
            ly.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ly.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(ly);
        }
        super.onResume();
    }

    private void showKeyboardFor(View view) {
        // The keyboard is requested only if the view actually took focus. SHOW_IMPLICIT asks for
        // the keyboard as not explicitly requested by the user.
        if (view != null && view.requestFocus()) {
            if (getContext() != null) {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, so it is done here as soon
        // as the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public interface TextInputListener {
        void onInputAction(GTTextInputFragment frag, SubmitAction action, String text);
    }

    public enum SubmitAction {
        CANCEL, SUBMIT
    }

    private TextInputListener listener;
    /**
     * True from a save press that reached a listener until the next cancel or dismiss.
     */
    private boolean submitted;
    public void setListener (TextInputListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.save_message)
    public void saveMessage(){
        Log.d("GTTextInputFragment", "saveMessage()");
        // Without a listener, the press is only logged and submitted stays false.
        if (listener != null) {
            String messageText = (this.messageText == null || this.messageText.getText() == null) ? "" : this.messageText.getText().toString();
            submitted = true;
            listener.onInputAction(this, SubmitAction.SUBMIT, messageText);
        }
    }

    public void setMessageText(String text) {
        if (messageText != null) {
            messageText.setText(text);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back closes without saving, so CANCEL is still reported after a save press that the
        // listener refused (e.g. blank text) left the input open.
        submitted = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports CANCEL on dismissal unless the save button already reported SUBMIT.
        if (listener != null && !submitted) {
            String messageText = (this.messageText == null || this.messageText.getText() == null) ? "" : this.messageText.getText().toString();
            listener.onInputAction(this, SubmitAction.CANCEL, messageText);
        }
        // Reset so that a dialog shown again starts without a stale SUBMIT.
        submitted = false;
    }
}
