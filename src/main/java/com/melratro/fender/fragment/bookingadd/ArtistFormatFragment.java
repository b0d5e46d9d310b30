/*
 * Runs the booking-wizard page where the user picks one or more artist formats from a fixed band,
 * soloist and DJ list. The host BookingAddActivity supplies the shared event, toolbar and pager.
 * The page restores its selection from the event whenever it is shown. It rewrites the detail line
 * after each selection event. It writes the selection back to the event on NEXT and on back press,
 * both through onPageIndicatorShown. NEXT then moves the pager forward one page.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Format;
import com.melratro.fender.util.Choice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ArtistFormatFragment extends ChoiceFragment {

    /**
     * Set in onAttach by casting the host context, so attaching this fragment to any activity
     * other than BookingAddActivity throws ClassCastException.
     */
    private BookingAddActivity bookingActivity;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        bookingActivity = (BookingAddActivity) context;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("What type of artist are you looking for?");
        // The adapter is created by the superclass, so the selection limit is only switched on if
        // it already exists.
        if (choiceAdapter != null) {
            choiceAdapter.enableLimit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the view exists, so the toolbar, detail text and
        // selection are refreshed only once both hold.
        if (isVisibleToUser && isViewCreated()) {
            bookingActivity.toolbar.setText("Musician Preference");
            setDetailText("Select all that apply.");
            onDetailShown();
        }
    }

    @Override
    protected void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_guitar_circle, null));
    }

    @Override
    protected Boolean isDetailVisible() {
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(ChoiceWithIndex selectedItem) {
        selectedItem.getChoice();
        ArrayList<Choice> artistFormatPreferences = choiceAdapter.getSelectedChoices();
        String detailText = "";
        if (artistFormatPreferences.size() == 1) {
            detailText = "You prefer a " + artistFormatPreferences.get(0).displayText + " for this event.";
            setDetailText(detailText);
        } else if (artistFormatPreferences.size() >= 1) {
            for (Choice artistFormatPreference : artistFormatPreferences) {
                // Position is found with indexOf, so the second-to-last entry gets " or ", the
                // last a trailing space, and all earlier ones ", ".
                if (artistFormatPreferences.indexOf(artistFormatPreference) == artistFormatPreferences.size() - 2) {
                    detailText += artistFormatPreference.displayText + " or ";
                } else if (artistFormatPreferences.indexOf(artistFormatPreference) == artistFormatPreferences.size() - 1) {
                    detailText += artistFormatPreference.displayText + " ";
                } else {
                    detailText += artistFormatPreference.displayText + ", ";
                }
            }

            if (artistFormatPreferences.size() == 1) {
                detailText = "You prefer " + detailText + " for this event.";
            } else {
                detailText = "You prefer either a " + detailText + " for this event.";
            }
            setDetailText(detailText);
        } else {
            // An empty selection restores the initial prompt.
            setDetailText("Select all that apply.");
        }
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        List<Choice> choices = new ArrayList<>();
        // Only these three formats are offered, in this order, so index 0 in onDetailShown is the
        // band entry.
        for (Format format : new Format[]{Format.BAND, Format.SOLOIST, Format.DJ}) {
            Choice choice = new Choice();
            choice.displayText = format.getLabel();
            choice.detailText = "You prefer a " + choice.displayText + " for this event.";
            choice.value = format.getValue();
            choices.add(choice);
        }
        choiceAdapter.setChoices(choices);
        // Runs after setChoices so that stored format values can be matched against the new list.
        onDetailShown();
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(v -> {
            // With nothing selected, the error dialog shows and neither the event nor the page
            // changes.
            if (choiceAdapter.getSelectedChoices().size() < 1) {
                GTDialog.show(getActivity(), "Style Required", "Please select at least one artist style.", GTDialog.DialogType.ERROR);
                return;
            }
            // The selection is saved before paging so the next page sees the updated event.
            onPageIndicatorShown();
            int currentItem = bookingActivity.pager.getCurrentItem();
            bookingActivity.pager.setCurrentItem(currentItem + 1);
        });
    }

    @Override
    protected void onDetailShown() {
        // Skipped until the fragment is attached and the activity has an event.
        if (bookingActivity == null || bookingActivity.event == null) return;
        List<String> artistFormats = bookingActivity.event.getArtistFormats();
        // A stored list, even an empty one, is restored as is. Only a null list, with nothing
        // selected yet, falls back to the first choice.
        if (artistFormats != null) {
            choiceAdapter.restoreSelection(artistFormats);
        } else if (choiceAdapter.getSelectedChoices().isEmpty()) {
            choiceAdapter.toggleSelection(0);
        }
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        ArrayList<Choice> selectedChoices = choiceAdapter.getSelectedChoices();
        List<String> artistFormats = new ArrayList<>();
        // Values are copied only for a strict subset of Format. For example, if Format has exactly
        // three values and all three are selected, the stored list is empty, the same as selecting
        // none.
        if (selectedChoices.size() > 0 && selectedChoices.size() < Format.values().length) {
            Iterator i = selectedChoices.iterator();
                while(i.hasNext()) {
                Choice choice = (Choice) i.next();
                artistFormats.add(choice.value);
            }
        }
        // Always overwrites the event's formats, including with an empty list.
        bookingActivity.event.setArtistFormats(artistFormats);
    }
}
