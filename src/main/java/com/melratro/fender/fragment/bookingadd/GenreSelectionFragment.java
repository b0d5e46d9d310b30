/*
 * Shows one page of the booking wizard, where the user picks up to eight music genres for the
 * event held by the hosting BookingAddActivity. The list holds every Genre, sorted alphabetically
 * by label, and each choice stores the genre's tag as its value. Each time the page becomes
 * visible after its view exists, it sets the toolbar and detail text and restores the event's
 * saved genres into the adapter. When the page is left through SKIP or the back button,
 * onPageIndicatorShown writes the selected tags back to the event, so the event and the adapter
 * stay in step across pages.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.model.Genre;
import com.melratro.fender.util.Choice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GenreSelectionFragment extends ChoiceFragment {
    private BookingAddActivity activity;
    /**
     * Static, so every instance shares it; it sets the adapter's selection limit and both detail
     * strings.
     */
    private static int maxSelections = 8;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a BookingAddActivity, or it throws ClassCastException.
        activity = (BookingAddActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("Select one or more styles of music.");
        choiceAdapter.setMaxSelections(maxSelections);
        updateFabPlaceholder(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // A ViewPager can call setUserVisibleHint before onCreateView, so the view-created check
        // stops the page touching views that do not exist yet.
        if (isVisible && isViewCreated()) {
            activity.toolbar.setText("Musical Styles");
            setDetailText("You may select up to " + Integer.toString(maxSelections) + " musical styles.");
            onDetailShown();
        }
    }

    @Override
    protected Boolean isQuestionIconVisible() {
        return false;
    }

    @Override
    protected Boolean isDetailVisible() {
        return true;
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        List<Choice> choices = new ArrayList<>();
        Genre[] genres = Genre.values();
        // Sorting by label makes the display order alphabetical rather than enum declaration
        // order; String.compareTo is case-sensitive, so uppercase labels sort before lowercase
        // ones.
        Arrays.sort(genres, (Genre g1, Genre g2) -> g1.getLabel().compareTo(g2.getLabel()));

        for (Genre g : genres ){
            Choice choice = new Choice();
            choice.displayText = g.getLabel();
            choice.detailText = "You may select up to " + Integer.toString(maxSelections) + " musical styles.";
            choice.value = g.getTag();
            choices.add(choice);
        }

        choiceAdapter.setChoices(choices);
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("SKIP");
        actionButton.setOnClickListener((View view) -> {
            // The selection is saved to the event before the pager moves on, so skipping still
            // keeps whatever was ticked.
            onPageIndicatorShown();

            int position = activity.pager.getCurrentItem();
            activity.pager.setCurrentItem(position+1);
        });
    }

    @Override
    protected void onDetailShown() {
        //load up the genres added to Event
        List<Genre> eventGenres = activity.event.getGenres();
        // When the event has no genres, the adapter's current selection is left untouched.
        if (eventGenres.size() > 0) {
            List<String> values = new ArrayList<>();
            for (Genre g : eventGenres) {
                values.add(g.getTag());
            }
            choiceAdapter.restoreSelection(values);
        }
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        ArrayList<Choice> choices = choiceAdapter.getSelectedChoices();
        List<String> values = new ArrayList<>();
        for (Choice choice : choices) {
            values.add(choice.value);
        }

        // This replaces the event's genres outright, so an empty selection clears them.
        activity.event.setGenres(values);
    }
}
