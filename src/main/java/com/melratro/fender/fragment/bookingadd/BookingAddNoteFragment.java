/*
 * Questionnaire page where the host writes a message that becomes the event's note. The note field
 * is added into the base layout's content container. When the page becomes visible it restores any
 * saved note and lets the window resize for the keyboard, and when hidden it switches back to
 * panning. NEXT requires non-blank text, saves the trimmed note, then opens a posting or event
 * summary screen depending on the event's type. Going back also saves the note without checking
 * it.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.activity.PostingSummaryActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.widget.edittext.GTEditText;

public class BookingAddNoteFragment extends GTQuestionnaireFragment {

    private BookingAddActivity activity;

    @Bind(R.id.note_edit_text)
    public GTEditText noteEditText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BookingAddActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching and then added to the base class's container, so the root
        // that is returned is the base layout.
        View fieldView = inflater.inflate(R.layout.fragment_posting_add_note, container, false);
        contentContainer.addView(fieldView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("Message to Artist");

        onSetupQuestions();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The hint may arrive before the view exists, when the field cannot yet be filled.
            if (isViewCreated()) {
                activity.toolbar.setText("Send Message");
                // Resize mode shrinks the window for the keyboard while this page shows, and the
                // else branch restores pan mode when it is hidden, if the fragment is attached.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                onDetailShown();
            }
        }
        else if (activity != null) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected final void onSetupQuestions() { }

    @Override
    protected Boolean isDetailVisible() {
        return false;
    }

    @Override
    protected Boolean isQuestionIconVisible() {
        return false;
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(view -> {
            if (activity != null && activity.event != null) {
                if (!hasText(noteEditText)) {
                    GTDialog.show(activity, "Message required", "Message cannot be blank.", GTDialog.DialogType.ERROR);
                } else {
                    // The note is saved onto the event before the summary screen is given the
                    // event.
                    onPageIndicatorShown();

                    // Posting is tested before Event, and an event of neither type opens no
                    // screen. Both screens are started with request code 11 and the host
                    // perspective.
                    if (activity.event instanceof Posting) {
                        Posting posting = (Posting) activity.event;
                        startActivityForResult(
                                PostingSummaryActivity.createIntent(
                                        activity,
                                        posting,
                                        activity.artist,
                                        VisualPerspective.HOST),
                                11);
                    } else if (activity.event instanceof Event) {
                        Event event = (Event) activity.event;
                        startActivityForResult(
                                EventSummaryActivity.newIntent(
                                        activity,
                                        event,
                                        VisualPerspective.HOST),
                                11);
                    }
                }
            }
        });
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        if (activity != null && activity.event != null) {
            // Stored trimmed, so text of only spaces becomes an empty note; this needs the view to
            // be bound.
            String note = noteEditText.getText().toString().trim();
            activity.event.setNote(note);
        }
    }

    @Override
    protected void onDetailShown() {
        // Needs activity.event to be set. A null or empty saved note leaves the field untouched;
        // otherwise the cursor is moved to the end of the restored text.
        String note = activity.event.getNote();
        if (note != null && !note.isEmpty()) {
            noteEditText.setText(note);
            noteEditText.setSelection(noteEditText.getText().length());
        }
    }
}
