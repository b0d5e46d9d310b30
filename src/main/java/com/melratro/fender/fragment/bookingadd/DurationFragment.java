/*
 * Runs the wizard page for how long the music lasts, offering 1.5 to 5 hours in half-hour steps.
 * Each choice carries its hour count as a string. The overridden setDetailText treats any
 * non-empty text as hours. It adds those hours to the event's local and zoned start times and
 * shows the resulting end time. On NEXT or back press, the duration string is stored and the local
 * end time is recomputed.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.util.Choice;
import com.melratro.fender.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DurationFragment extends ChoiceFragment {

    private BookingAddActivity bookingActivity;
    /**
     * Each entry is shown with " hours" appended and also parsed as a double, so every entry must
     * be numeric.
     */
    private static final String[] DURATION_OPTIONS = {"1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5"};

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        bookingActivity = (BookingAddActivity) context;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("How long should the music last?");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated()) {
            bookingActivity.toolbar.setText("Music Duration");
            onDetailShown();
        }
    }

    @Override
    protected void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clock, null));
    }

    @Override
    protected Boolean isDetailVisible() {
        return true;
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        List<Choice> choices = new ArrayList<>();
        for (String duration : DURATION_OPTIONS) {
            Choice choice = new Choice();
            choice.displayText = duration + " hours";
            choice.value = duration;
            // The hour count is kept as detail text so that setDetailText and onPageIndicatorShown
            // can turn it into an end time.
            choice.detailText = duration;
            choices.add(choice);
        }
        choiceAdapter.setChoices(choices);
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(v -> {
            onPageIndicatorShown();
            int currentItem = bookingActivity.pager.getCurrentItem();
            bookingActivity.pager.setCurrentItem(currentItem + 1);
        });
    }

    @Override
    protected void setDetailText(String detailText) {
        if (detailText != null && !detailText.isEmpty()) {
            // For example, "2.5" gives 3600 × 2.5 = 9000 seconds; longValue drops any fractional
            // seconds.
            Double seconds = 3600 * Double.valueOf(Double.parseDouble(detailText));
            // Both ends are derived from their own start values, so the start date and zoned start
            // must already be set or this throws.
            bookingActivity.event.setEndDateTimeLocal(bookingActivity.event.getStartDateTimeLocal().plusSeconds(seconds.longValue()));
            bookingActivity.event.setEndDateZoned(bookingActivity.event.getStartDateZoned().plusSeconds(seconds.longValue()));
            String durationText = "The artist will play until " + DateTimeUtil.getTimeOnly(bookingActivity.event.getEndDateZoned());
            super.setDetailText(durationText);
            return;
        } else {
            // Null or empty text is passed through unchanged without touching the event.
            super.setDetailText(detailText);
        }
    }

    @Override
    protected void onDetailShown() {
        String selectedValue = bookingActivity.event.getDuration();
        if (selectedValue != null && !selectedValue.isEmpty()) {
            List<String> values = new ArrayList<>();
            values.add(selectedValue);
            choiceAdapter.restoreSelection(values);
        } else {
            // With no stored duration, index 1 is selected, which is "2" hours.
            choiceAdapter.toggleSelection(1);
        }
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        // Takes the first selected choice; get(0) throws if nothing is selected.
        Choice selectedChoice = choiceAdapter.getSelectedChoices().get(0);
        this.bookingActivity.event.setDuration(selectedChoice.value);
        // Only the local end is recomputed here; the zoned end keeps the value last set in
        // setDetailText.
        Double seconds = 3600 * Double.valueOf(Double.parseDouble(selectedChoice.detailText));
        bookingActivity.event.setEndDateTimeLocal(bookingActivity.event.getStartDateTimeLocal().plusSeconds(seconds.longValue()));
    }
}
