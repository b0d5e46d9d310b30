/*
 * Hosts the Today and Upcoming show tabs behind a two-button toggle. When the saved filter uses
 * the current location and coarse location permission is missing, creating the tab pager waits for
 * the permission flow with request code 140, possibly after a rationale dialog; otherwise the
 * pager is set up at once. Setting the pager also checks the toggle side of the current section.
 */
package com.melratro.fender.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melratro.fender.adapter.TabPagerAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Filter;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.SharedPrefUtils;

public class ShowsToggleFragment extends ToggleMenuFragment {

    private TabPagerAdapter showsAdapter;
    /**
     * Private and only set here, so the pager always opens on TODAY's side.
     */
    private ShowSection showSection = ShowSection.TODAY;

    /**
     * index is what ShowsItemFragment saves and restores; toggleSide ties each section to one
     * toggle button.
     */
    public enum ShowSection {
        TODAY("Today", 0, ToggleSection.LEFT),
        UPCOMING("Upcoming", 1, ToggleSection.RIGHT);

        private final String label;
        private final int index;
        private final ToggleMenuFragment.ToggleSection toggleSide;

        ShowSection(String label, int index, ToggleSection toggleSide) {
            this.label = label;
            this.index = index;
            this.toggleSide = toggleSide;
        }

        public int getIndex(){ return index; }

        public String getLabel(){ return label; }

        public ToggleMenuFragment.ToggleSection getToggleSide(){ return toggleSide; }

        /**
         * Linear search over the values; an unknown index, such as 2, returns null.
         */
        public static ShowSection fromIndex(int index) {
            for(ShowSection section : ShowSection.values()) {
                if(section.index == index){
                    return section;
                }
            }
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialization
        setButtonLabels(ShowSection.TODAY.getLabel(), ShowSection.UPCOMING.getLabel());

        // Only a current-location filter needs the permission; a fixed location goes straight to
        // the pager.
        Filter filter = new Filter(SharedPrefUtils.getFilterPreferences());
        if(filter.getSelectedLocation().isCurrentLocation()){
            // check if user has gotten location permissions
            if(ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, the permission request starts only when the user acts
                // on the dialog, and the dialog is shown only if the view and activity still
                // exist.
                if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)){
                    // we should show the request permission explanation
                    if(isViewCreated() && getActivity() != null) {
                        GTDialog.show(getActivity(), "Location Permission", "Need location to get Shows near you",
                                // proceed to permissions dialog
                                v -> LocationUtil.requestLocationPermission(ShowsToggleFragment.this, 140));
                    }
                } else { // we should request the permission like normal
                    LocationUtil.requestLocationPermission(this, 140);
                }
            } else { // permissions are available, setup the Adapter
                setupAdapter();
            }
        } else { // location is set to a static location, so just proceed
            setupAdapter();
        }
    }

    private void setupAdapter() {
        // Uses the child fragment manager because the tab pages live inside this fragment.
        showsAdapter = new TabPagerAdapter(getChildFragmentManager());
        setPagerAdapter(showsAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pager is built when request 140 returns, whatever the grant result;
        // ShowsItemFragment's resolveLocation falls back to a fixed point when permission is still
        // missing.
        switch(requestCode) {
            case 140:
                setupAdapter();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setPagerAdapter(FragmentPagerAdapter listener) {
        super.setPagerAdapter(listener);
        switch(showSection){
            case TODAY:
                checkSection(showSection.getToggleSide());
                break;
            case UPCOMING:
                checkSection(showSection.getToggleSide());
                break;
        }
    }
}
