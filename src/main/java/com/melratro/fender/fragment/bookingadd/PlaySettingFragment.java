/*
 * Shows the booking-wizard page that asks where the artist will play, offering one choice for each
 * PlaySetting in declaration order. When the page becomes visible after its view exists, it
 * restores the event's saved setting, or toggles the first choice when none is saved. NEXT and the
 * back button both copy the first selected choice's value back to the activity's event; NEXT then
 * advances the pager by one.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.model.PlaySetting;
import com.melratro.fender.util.Choice;

import java.util.ArrayList;
import java.util.List;

public class PlaySettingFragment extends ChoiceFragment {
    private BookingAddActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BookingAddActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("Where will the artist be playing?");
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible && isViewCreated()) {
            activity.toolbar.setText("Play Setting");
            // The detail text is cleared on show; each choice carries its own detail sentence.
            setDetailText("");
            onDetailShown();
        }
    }

    @Override
    protected Boolean isDetailVisible() {
        return true;
    }

    @Override
    protected void onQuestionIconShown() {
        // A null theme is passed, so the icon is resolved without theme attributes.
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home, null));
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        List<Choice> choices = new ArrayList<>();

        for (PlaySetting value : PlaySetting.values()) {
            Choice choice = new Choice();
            choice.displayText = value.getLabel();
            // For a setting labelled X, this produces "The artist will be playing X.".
            choice.detailText = "The artist will be playing " + choice.displayText + ".";
            choice.value = value.getValue();

            choices.add(choice);
        }

        choiceAdapter.setChoices(choices);
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener((View view) -> {
            onPageIndicatorShown();
            int position = activity.pager.getCurrentItem();
            activity.pager.setCurrentItem(position+1);
        });
    }

    @Override
    protected void onDetailShown() {
        PlaySetting playSetting = activity.event.getPlaySetting();
        if (playSetting != null) {
            List<String> values = new ArrayList<>();
            values.add(playSetting.getValue());
            choiceAdapter.restoreSelection(values);
        } else {
            // Index 0 is the first PlaySetting in enum order, because this list is not sorted.
            choiceAdapter.toggleSelection(0);
        }
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        // This relies on at least one choice being selected, because get(0) on an empty list
        // throws IndexOutOfBoundsException; the toggle in onDetailShown supplies a default.
        ArrayList<Choice> choices = choiceAdapter.getSelectedChoices();
        Choice choice = choices.get(0);
        String setting = choice.value;

        activity.event.setPlaySetting(setting);
    }
}
