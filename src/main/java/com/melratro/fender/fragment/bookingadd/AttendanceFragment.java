/*
 * Runs the single-answer wizard page for expected attendance, listing every AttendanceCategory in
 * declaration order. It restores the choice from the shared event when shown and saves it back on
 * NEXT or back press.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.model.AttendanceCategory;
import com.melratro.fender.util.Choice;

import java.util.ArrayList;
import java.util.List;

public class AttendanceFragment extends ChoiceFragment {

    private BookingAddActivity bookingActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.bookingActivity = (BookingAddActivity) context;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("How many people\nwill be attending?");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The toolbar and selection are refreshed only when the page is visible and its view
        // already exists.
        if (isVisibleToUser && isViewCreated()) {
            bookingActivity.toolbar.setText("Attendance");
            onDetailShown();
        }
    }

    @Override
    protected void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_people_white, null));
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        List<Choice> choices = new ArrayList<>();
        // The enum's declaration order sets the list order, so index 0 is the first category and
        // is the default in onDetailShown.
        for (AttendanceCategory category : AttendanceCategory.values()) {
            Choice choice = new Choice();
            choice.displayText = category.getLabel();
            choice.value = category.getValue();
            choices.add(choice);
        }
        choiceAdapter.setChoices(choices);
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        // Nothing is checked here; saving relies on a choice already being selected.
        actionButton.setOnClickListener(v -> {
            onPageIndicatorShown();
            int currentItem = bookingActivity.pager.getCurrentItem();
            bookingActivity.pager.setCurrentItem(currentItem+1);
        });
    }

    @Override
    protected void onDetailShown() {
        // A stored category is matched by its string value; with none stored, the first choice is
        // selected.
        AttendanceCategory attendanceCategory = bookingActivity.event.getAttendanceCategory();
        if (attendanceCategory != null) {
            List<String> values = new ArrayList<>();
            values.add(attendanceCategory.getValue());
            choiceAdapter.restoreSelection(values);
        } else {
            choiceAdapter.toggleSelection(0);
        }
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        // Takes the first selected choice; get(0) throws if nothing is selected.
        String selectedValue = choiceAdapter.getSelectedChoices().get(0).value;
        // The choice's string value is converted back to the enum through fromString.
        bookingActivity.event.setAttendanceCategory(AttendanceCategory.fromString(selectedValue));
    }
}
