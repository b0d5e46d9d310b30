/*
 * Hosts the venue-selection steps in a ViewPager backed by a VenuePagerAdapter that is built on
 * the child fragment manager. Once the view exists, the pager is registered with ShowAddActivity
 * under SHOW_ADD_VENUE_SELECTION so other code can reach it through getPage. On each page change
 * the activity toolbar shows the current venue step's title, but only while the outer root pager
 * is on the venue-selection step.
 */
package com.melratro.fender.fragment.showadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.showadd.ShowAddPagerAdapter;
import com.melratro.fender.adapter.showadd.VenuePagerAdapter;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.widget.showadd.ShowAddVenueSelectionViewPager;

public class ShowAddVenueSelectionRootFragment extends BaseFragment {

    @Bind(R.id.show_add_venue_selection_view_pager) public ShowAddVenueSelectionViewPager pager;

    public VenuePagerAdapter pagerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Instantiate the data source adapter
        pagerAdapter = new VenuePagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_add_venue_selection_root, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the view pager
        ShowAddActivity activity = (ShowAddActivity) getActivity();
        // Registering the pager lets other code reach it with
        // activity.getPage(SHOW_ADD_VENUE_SELECTION).
        activity.setPage(ShowAddActivity.ShowAddPage.SHOW_ADD_VENUE_SELECTION, pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set the toolbar title based on the pager position
                if (isViewCreated()) {
                    ShowAddActivity activity = (ShowAddActivity) getActivity();
                    int rootStep = activity.getPage(ShowAddActivity.ShowAddPage.ROOT).getCurrentItem();

                    // Without this check, a page change here while another root step is showing
                    // would overwrite that step's toolbar title.
                    if (rootStep == ShowAddPagerAdapter.ShowAddStep.SHOW_VENUE_SELECTION.getPosition())
                        activity.toolbar.setText(VenuePagerAdapter.VenueStep.fromPosition(position).getTitle());
                }
            }
        });
    }

}
