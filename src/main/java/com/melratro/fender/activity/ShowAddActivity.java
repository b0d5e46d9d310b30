/*
 * Hosts a multi-step flow: first pick a venue, then enter show details. An outer pager drives the
 * flow, and its pages hold their own nested pagers. Those pagers are kept in a map keyed by
 * ShowAddPage, filled through setPage and read through getPage; onCreate puts only the outer pager
 * there. Back presses go through onBackPressed, which steps back inside the current nested pager,
 * returns from the details step to the venue step, or finishes the activity. The search button
 * hides itself and moves the venue pager to its search step with the keyboard shown.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.showadd.ShowAddPagerAdapter;
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter;
import com.melratro.fender.adapter.showadd.VenuePagerAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.fragment.showadd.ShowAddSearchVenueFragment;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.BackButtonSupport;
import com.melratro.fender.util.Log;
import com.melratro.fender.view.GTNonSwipeableViewPager;
import com.melratro.fender.widget.GTToolbar;

import java.util.HashMap;

/**
 * Class for Choosing a venue and creating a MelraTro Show.
 */
public class ShowAddActivity extends BaseActivity {
    /**
     * Intent to launch this activity.
     * <p>
     * The artistId extra is only added when an artist ID is given.
     */
    public static Intent createIntent(Context context, String artistId) {
        // Returns null for a null context, so callers must check the result before starting it.
        if (context == null)
            return null;
        Intent intent = new Intent(context, ShowAddActivity.class);
        // A null artistId leaves the extra out entirely, and onCreate tests for it with hasExtra.
        if (artistId != null)
            intent.putExtra("artistId", artistId);
        return intent;
    }

    /**
     * Holds at most one pager per ShowAddPage; a later setPage for the same key replaces the
     * earlier one.
     */
    private HashMap<ShowAddPage, ViewPager> pageMap = new HashMap<>();
    public String artistId;
    @Bind(R.id.toolbar) public GTToolbar toolbar;
    @Bind(R.id.show_add_root_view_pager) public GTNonSwipeableViewPager pager;
    @Bind(R.id.search_venue_button) public ImageView searchVenueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_add);

        toolbar.setText("Select Venue");

        Intent intent = getIntent();
        // All pager setup, including registering ROOT, depends on this extra. Without it
        // getPage(ROOT) stays null, and onBackPressed simply finishes.
        if (intent.hasExtra("artistId")) {
            // Retrieve the artist ID
            artistId = intent.getStringExtra("artistId");
            // Add this ViewPager to our hashMap of pagers
            setPage(ShowAddPage.ROOT, pager);
            pager.setOffscreenPageLimit(1);
            pager.setAdapter(new ShowAddPagerAdapter(getSupportFragmentManager()));
            // Replaces the "Select Venue" text with the title of the first venue step.
            toolbar.setText(VenuePagerAdapter.VenueStep.SELECT_RECENT_VENUE.getTitle());

            // Setup toolbar handlers
            toolbar.setIconOnClickListener(v -> finish());
            searchVenueButton.setOnClickListener(v -> focusVenueSearch());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here. Auto-repeated events from a held key fall
        // through to the superclass, so one press moves back one step.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Log.d("ShowAddActivity", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The outer pager's current index is compared with ShowAddPage indexes: 0 is venue
        // selection and 1 is show details.
        ViewPager rootPager = getPage(ShowAddPage.ROOT);
        if (rootPager == null) {
            finish();
            return;
        }
        // Both nested pagers must already have been given to setPage before a back press on their
        // step, because the branches below use them directly.
        ViewPager showDetailsPager = getPage(ShowAddPage.SHOW_ADD_SHOW_DETAILS);
        ViewPager venueSelectionPager = getPage(ShowAddPage.SHOW_ADD_VENUE_SELECTION);
        Log.d("ShowAddActivity", "onBackPressed called");
        if (rootPager.getCurrentItem() == ShowAddPage.SHOW_ADD_VENUE_SELECTION.getIndex()) {
            // Get current child selection view
            if (venueSelectionPager.getCurrentItem() > 0) {
                // The adapter's pages array is indexed by pager position. Each page must implement
                // BackButtonSupport for the cast to succeed.
                VenuePagerAdapter adapter = (VenuePagerAdapter) venueSelectionPager.getAdapter();
                BackButtonSupport fragment
                        = (BackButtonSupport) adapter.pages[venueSelectionPager.getCurrentItem()];
                fragment.handleBackButtonPress();

                // The nested pager must also implement BackButtonSupport. The fragment is notified
                // first, then the pager steps back.
                BackButtonSupport pager = (BackButtonSupport) venueSelectionPager;
                pager.handleBackButtonPress();
            } else {
                // Just finish this activity to close all down
                finish();
            }
        } else if (rootPager.getCurrentItem() == ShowAddPage.SHOW_ADD_SHOW_DETAILS.getIndex()) {
            // Let the current details page handle the back press
            ShowDetailsPagerAdapter adapter
                    = (ShowDetailsPagerAdapter) showDetailsPager.getAdapter();

            // Unlike the venue branch, the current details fragment is notified even at position
            // 0, before the choice below.
            BackButtonSupport fragment
                    = (BackButtonSupport) adapter.pages[showDetailsPager.getCurrentItem()];
            fragment.handleBackButtonPress();

            // Any position after 0 steps back inside the details pager. Position 0 leaves the
            // details step entirely.
            if (showDetailsPager.getCurrentItem() > 0) {
                BackButtonSupport pager = (BackButtonSupport) showDetailsPager;
                pager.handleBackButtonPress();
            } else {
                // Move back to the venue selection step; which step depends on the stored query
                int currentStepIndex = VenuePagerAdapter.VenueStep.values().length - (ShowStore.getQuery() == "search" ? 2 : 3);
                // With N venue steps, a query that == "search" gives index N-2 and any other query
                // gives N-3. For example, with five steps that is 3 or 2. The title is read from
                // that step so the toolbar matches the restored page.
                String savedTitle = VenuePagerAdapter.VenueStep.fromPosition(currentStepIndex).getTitle();
                toolbar.setText(savedTitle);
                // The nested pager is moved without animation before the outer pager switches, so
                // the venue step appears already on the right child.
                venueSelectionPager.setCurrentItem(currentStepIndex, false);
                rootPager.setCurrentItem(ShowAddPage.SHOW_ADD_VENUE_SELECTION.getIndex());
            }
        }
    }

    public void focusVenueSearch() {
        // The button is hidden before any checks, so it disappears even when the method returns
        // early below.
        searchVenueButton.setVisibility(View.GONE);
        ViewPager venueSelectionPager = getPage(ShowAddPage.SHOW_ADD_VENUE_SELECTION);
        if (venueSelectionPager == null || venueSelectionPager.getAdapter() == null || !(venueSelectionPager.getAdapter() instanceof VenuePagerAdapter)) {
            return;
        }

        VenuePagerAdapter adapter = (VenuePagerAdapter) venueSelectionPager.getAdapter();

        // Each guard protects an index or a cast: the search step's position must lie within
        // pages, and the page there must be the search fragment.
        if (adapter != null && adapter.pages != null
                && VenuePagerAdapter.VenueStep.SEARCH_VENUE.getPosition() < adapter.pages.length
                && adapter.pages[VenuePagerAdapter.VenueStep.SEARCH_VENUE.getPosition()] instanceof ShowAddSearchVenueFragment) {

            ShowAddSearchVenueFragment searchFragment = (ShowAddSearchVenueFragment) adapter.pages[VenuePagerAdapter.VenueStep.SEARCH_VENUE.getPosition()];
            if (searchFragment != null && searchFragment.searchVenueEditText != null) {
                // Focus is requested before showSoftInput because the input method attaches to the
                // focused view. SHOW_IMPLICIT makes this a non-forced request.
                searchFragment.searchVenueEditText.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchFragment.searchVenueEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        // Runs whether or not the text field could be focused, as long as a VenuePagerAdapter is
        // attached.
        venueSelectionPager.setCurrentItem(VenuePagerAdapter.VenueStep.SEARCH_VENUE.getPosition());
    }

    public void setPage(ShowAddPage id, ViewPager viewPager) {
        pageMap.put(id, viewPager);
    }

    /**
     * Returns null for any key not yet given to setPage.
     */
    public ViewPager getPage(ShowAddPage id) {
        if (pageMap.containsKey(id))
            return pageMap.get(id);
        return null;
    }

    /**
     * Indexes 0 and 1 must match the outer pager's positions for onBackPressed's comparisons.
     * ROOT's index 2 serves only as its map key.
     */
    public enum ShowAddPage {
        SHOW_ADD_VENUE_SELECTION("ShowAddVenueSelection", 0),
        SHOW_ADD_SHOW_DETAILS("ShowAddShowDetails", 1),
        ROOT("Root", 2);

        private final String label;
        private final int index;

        ShowAddPage(String label, int index) {
            this.label = label;
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
    }
}
