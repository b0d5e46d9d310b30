/*
 * Lets the user pick a show length in hours on a seek bar, kept in ShowStore's radius value in
 * milliseconds. The picker is loaded from the store when the view is created. The fragment's own
 * next button writes the value back and then moves the nested details pager to the summary step.
 */
package com.melratro.fender.fragment.showadd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Show;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.DataHolderPresenter;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.GTButton;
import com.melratro.fender.widget.PinSeekBar;

import java.util.ArrayList;

public class ShowAddShowDurationFragment extends GTQuestionnaireFragment implements DataHolderPresenter {

    @Bind(R.id.duration_picker)
    PinSeekBar durationPicker;

    @Bind(R.id.next_button)
    GTButton nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_add_duration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.updateUIWithDataHolder();
        // Order matters: the store is updated before the summary step is shown.
        nextButton.setOnClickListener((v) -> {
            logShows();
            updateDataHolderWithUIInfo();
            showSummaryStep();
        });
    }

    private void showSummaryStep() {
        // Without a ShowAddActivity host there is no details pager to move, so the click only
        // saves.
        if (! (this.getActivity() instanceof ShowAddActivity)) {
            return;
        }
        ((ShowAddActivity)this.getActivity()).getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS)
                .setCurrentItem(ShowDetailsPagerAdapter.ShowDetailsStep.SHOW_DETAILS_SUMMARY.getPosition());
    }

    @Override
    public void updateUIWithDataHolder() {
        // Milliseconds are divided by 3,600,000 and clamped to 1 to 8 hours: 5,400,000 ms gives
        // 1.5, a stored 0 gives 1, and 36,000,000 ms gives 10, which is shown as 8.
        double radius = ShowStore.getRadius() / 3.6E06; // in milliseconds -> to hours
        if (radius < 1) {
            radius = 1;
        } else if (radius > 8) {
            radius = 8;
        }
        if (this.isViewCreated()) {
            durationPicker.setValue((float) radius);
        }
    }

    @Override
    public void updateDataHolderWithUIInfo() {
        // The float multiply reverses the load conversion, so 1.5 hours is stored as 5,400,000 ms.
        ShowStore.setRadius(durationPicker.getValue() * 3.6E06F); // hours -> to milliseconds
    }

    /**
     * Writes each show's id, start and venue name to the debug log; a show without a venue logs
     * null.
     */
    private void logShows() {
        ArrayList<Show> shows = ShowStore.getShows();
        durationPicker.getValue();
        for(Show show : shows) {
            Log.d("ShowAddShowDurationFragment", "Show: " + show.getObjectId() + " with date: " + show.getStartDate() + " at: " + (show.getVenue() != null ? show.getVenue().getName() : null));
        }
    }

    @Override
    protected void onSetupQuestions() {

    }
}
