/*
 * Lists the shows built by the earlier steps as a preview and submits them. Submitting takes the
 * first show's venue. If the venue has no backend id, a cloud function looks it up by Google place
 * id: a found venue replaces the venue on every show, otherwise the local venue is saved and a
 * second cloud function is called. Each path that does not fail ends in saveShows, which stores
 * all shows in one batch. The button stays disabled and progress stays shown for the whole chain,
 * and the failure branches of the lookup, venue save and show save restore them.
 */
package com.melratro.fender.fragment.showadd;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.ShowPreviewAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Venue;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.DataHolderPresenter;
import com.melratro.fender.util.Log;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowAddShowDetailsSummaryFragment extends GTQuestionnaireFragment implements DataHolderPresenter {

    @Bind(R.id.show_add_summary_recycler_view)
    RecyclerView showAddSummaryRecyclerView;

    private ShowPreviewAdapter summaryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View questionnaire = super.onCreateView(inflater, container, savedInstanceState);
        View child = inflater.inflate(R.layout.fragment_show_add_summary, container, false);
        contentContainer.addView(child);
        return questionnaire;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupSummaryList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page can stay alive in the pager while earlier steps change the store, so the list
        // is reloaded each time it becomes visible; before the view exists there is no adapter
        // yet.
        if (isVisibleToUser && isViewCreated()) {
            summaryAdapter.setShows(ShowStore.getShows());
            summaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("SUBMIT");
        actionButton.setOnClickListener((v) -> {
            if (! isViewCreated()) {
                return;
            }

            ArrayList<Show> shows = ShowStore.getShows();

            // Nothing is submitted for a missing or empty list; only the first show's venue is
            // checked, because the date step copies the same current venue onto every show.
            if (shows == null || shows.size() <= 0) {
                return;
            }

            Venue venue = shows.get(0).getVenue();
            if (venue == null) {
                return;
            }

            // Disabling the button before any background call blocks a second submit while the
            // chain runs.
            actionButton.setEnabled(false);
            showHostProgress();

            if (venue.getObjectId() == null) {
                // venue not saved to backend yet, check for existence by google_place_id
                Map<String, Object> params = new HashMap<>();
                params.put("google_place_id", venue.getGooglePlaceId());
                MelraTro.callInBackground(MelraTro.ParseFunction.FIND_MATCHING_VENUE, params,
                        (response, e) -> onVenueResolved(shows, venue, response, e)
                );
            } else {
                this.saveShows(shows);
            }
        });
    }

    /**
     * A returned Venue means the place is already stored, so every show is pointed at it and the
     * local venue is not saved; any other successful result leads to saving the local venue. On
     * error the button and progress are restored only if the view still exists, but the dialog is
     * shown either way.
     */
    final void onVenueResolved(ArrayList<Show> shows, Venue venue, Object obj, ParseException e) {
        if (e == null) {
            if (obj instanceof Venue) {
                // already existing venue
                Venue existingVenue = (Venue) obj;
                for (Show show : shows) {
                    show.setVenue(existingVenue);
                }
                this.saveShows(shows);
            } else {
                // venue with google_place_id doesn't exist - create it
                venue.saveInBackground(saveError -> onVenueCreated(venue, shows, saveError));
            }
        } else {
            if (isViewCreated()) {
                this.hideHostProgress();
                actionButton.setEnabled(true);
            }
            GTDialog.show(getActivity(), "Error", "Failed to create show(s): " + e.getMessage(), GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Runs after the new venue is saved; if the view is gone, nothing follows, including the show
     * save. On success the place id is passed to a second cloud function before the shows are
     * saved.
     */
    final void onVenueCreated(Venue venue, ArrayList<Show> shows, ParseException e) {
        if (! isViewCreated()) {
            return;
        }

        if (e == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("google_place_id", venue.getGooglePlaceId());
            MelraTro.callInBackground(MelraTro.ParseFunction.GOOGLE_PLACE_VENUE_CREATED, params,
                    (response, functionError) -> onVenueChecked(shows, response, functionError));
        } else {
            this.hideHostProgress();
            actionButton.setEnabled(true);
            Log.d("ShowAddShowDetailsSummaryFragment", e.getMessage());
            showSnackbar("There was a problem adding your shows at this time. Please try again later.", Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Continues to the show save whatever the cloud function returns.
     */
    final void onVenueChecked(ArrayList<Show> shows, Object obj, ParseException e) {
        this.saveShows(shows);
    }

    /**
     * Stores the whole list in one batch call, and the result arrives in onSaveFinished.
     */
    private void saveShows(List<Show> shows) {
        Show.saveAllInBackground(shows, e -> onSaveFinished(e));
    }

    /**
     * Success closes the activity and ends the add-show flow; failure keeps the user on this step
     * with the button re-enabled, so submit can be retried. Nothing happens if the view or
     * activity is already gone.
     */
    final void onSaveFinished(ParseException e) {
        if (! isViewCreated() || this.getActivity() == null) {
            return;
        }

        this.hideHostProgress();
        actionButton.setEnabled(true);
        if (e == null) {
            this.getActivity().finish();
        } else {
            Log.d("ShowAddShowDetailsSummaryFragment", e.getMessage());
            showSnackbar("There was a problem adding your shows at this time. Please try again later.", Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void updateUIWithDataHolder() {
        // This is the same refresh as on visibility and is skipped before the view and adapter
        // exist.
        if (! isViewCreated()) {
            return;
        }
        summaryAdapter.setShows(ShowStore.getShows());
        summaryAdapter.notifyDataSetChanged();
    }

    /**
     * The summary edits nothing, so there is nothing to write back.
     */
    @Override
    public void updateDataHolderWithUIInfo() {
    }

    @Override
    protected void onSetupQuestions() {

    }

    @Override
    protected Boolean isQuestionSectionVisible() {
        return false;
    }

    @Override
    protected Boolean isPageIndicatorVisible() {
        return false;
    }

    /**
     * The adapter is created only once and kept when the view is recreated; the recycler is wired
     * to it as a vertical list each time.
     */
    private void setupSummaryList() {
        if (summaryAdapter == null) {
            summaryAdapter = new ShowPreviewAdapter(getContext());
        }
        if (isViewCreated()) {
            showAddSummaryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            showAddSummaryRecyclerView.setAdapter(summaryAdapter);
        }
    }


}
