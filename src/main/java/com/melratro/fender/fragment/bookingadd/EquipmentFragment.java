/*
 * Runs the yes-or-no wizard page on whether the artist brings a PA system. Two choices carry the
 * string values "true" and "false", which map to the event's equipmentProvided Boolean. The page
 * restores its selection from the event when shown and saves it back on NEXT or back press.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.util.Choice;

import java.util.ArrayList;
import java.util.List;

public class EquipmentFragment extends ChoiceFragment {

    private BookingAddActivity bookingActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.bookingActivity = (BookingAddActivity) context;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("Should the artist bring their own PA system?");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated()) {
            bookingActivity.toolbar.setText("Sound Equipment");
            onDetailShown();
        }
    }

    @Override
    protected void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_surround_sound, null));
    }

    @Override
    protected Boolean isDetailVisible() {
        return true;
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        List<Choice> choices = new ArrayList<>();
        Choice choice = new Choice();
        choice.displayText = "Yes, the artist should provide it.";
        choice.detailText = "The artist will need to provide their own sound equipment.";
        // Values must match Boolean.toString output, because onDetailShown restores the selection
        // by converting the stored Boolean to a string.
        choice.value = "true";
        choices.add(choice);

        choice = new Choice();
        choice.displayText = "No, I will provide it.";
        choice.detailText = "You will provide a PA system for the artist. Make sure to communicate with the artist regarding other equipment needs, including microphones, mixer, lighting, etc.";
        choice.value = "false";
        choices.add(choice);
        choiceAdapter.setChoices(choices);
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        // Nothing is checked here; saving relies on a choice already being selected.
        actionButton.setOnClickListener(v -> {
            onPageIndicatorShown();
            int currentItem = bookingActivity.pager.getCurrentItem();
            bookingActivity.pager.setCurrentItem(currentItem + 1);
        });
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        // Takes the first selected choice; get(0) throws if nothing is selected.
        Choice selectedChoice = choiceAdapter.getSelectedChoices().get(0);
        // Boolean.valueOf yields true only for "true", ignoring case, so any other value is stored
        // as false.
        Boolean equipmentProvided = Boolean.valueOf(selectedChoice.value);
        bookingActivity.event.setEquipmentProvided(equipmentProvided);
    }

    @Override
    protected void onDetailShown() {
        // The stored value must be non-null, since toString is called on it to pick the matching
        // choice.
        Boolean equipmentProvided = bookingActivity.event.getEquipmentProvided();
        List<String> values = new ArrayList<>();
        values.add(equipmentProvided.toString());
        choiceAdapter.restoreSelection(values);
    }
}
