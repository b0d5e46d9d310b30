/*
 * Runs the questionnaire page that asks for the event name and keeps it as the title of the host
 * activity's event. onDetailShown fills the field with the existing title or a default built from
 * the user's name. The NEXT button requires non-empty text, saves it through onPageIndicatorShown
 * and moves the pager forward, and back navigation saves the text as well.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.widget.edittext.GTEditText;

public class BookingAddEventNameFragment extends GTQuestionnaireFragment {
    @Bind(R.id.posting_add_event_name)
    public GTEditText eventNameEditText;

    private BookingAddActivity activity;
    /**
     * Last value onDetailShown put in the field, starting empty.
     */
    private String eventName = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BookingAddActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_posting_add_event_name, container, false);
        contentContainer.addView(view);
        // Keeps the soft keyboard hidden when the page is created; the delayed task in
        // setUserVisibleHint shows it later.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("Enter Your Event Name");
        onSetupQuestions();
        onDetailShown();
    }

    @Override
    protected final void onSetupQuestions() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        (new Handler()).postDelayed(() -> {
            // Checked 500 ms after each visibility change, so the keyboard opens only if the page
            // is still shown and still marked visible by then.
            if (isVisible() && getUserVisibleHint())
                showKeyboard(eventNameEditText);
        }, 500L);

        if (isVisibleToUser && isViewCreated()) {
            activity.toolbar.setText("Event Name");
            setDetailText("");
            onDetailShown();
        }
    }

    @Override
    protected void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home, null));
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");

        actionButton.setOnClickListener(view -> {
            if (!hasText(eventNameEditText)) {
                GTDialog.show(activity, "Event name required", "Please provide a name for your event.", GTDialog.DialogType.ERROR);
                return;
            }

            onPageIndicatorShown();
            int currentItemIndex = activity.pager.getCurrentItem();
            activity.pager.setCurrentItem(currentItemIndex + 1);
        });
    }

    @Override
    public void onDetailShown() {
        // Does nothing until the activity, its user and its event are all available.
        if (activity == null || activity.user == null || activity.event == null)
            return;

        String name = activity.user.getName();
        String surname = activity.user.getSurname();

        String title = activity.event.getTitle();

        // Default to "<name> <surname initial>'s Event" when no title is set yet
        if (title != null && !title.isEmpty()) {
            eventName = title;
        } else if (name != null && !name.isEmpty() && surname != null && !surname.isEmpty()) {
            // For name "A" and surname "Bcd" this gives "A B's Event"; if either part is missing
            // or empty, eventName keeps its previous value.
            eventName = name + " " + surname.substring(0, 1) + "'s Event";
        }

        if (isViewCreated()) {
            eventNameEditText.setText(eventName);
            eventNameEditText.setSelection(eventNameEditText.getText().length());

            // A tap clears the field only while it still holds the prefilled value, so a typed
            // name is kept.
            eventNameEditText.setOnClickListener(view -> {
                if (eventNameEditText.getText().toString().equals(eventName))
                    eventNameEditText.setText("");
            });
        }

    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        // Copies the field text into the event title as it stands, including empty text when
        // reached through back navigation.
        activity.event.setTitle(eventNameEditText.getText().toString());
    }
}
