/*
 * Hosts the nested pager that walks through the show-details steps. It registers that pager with
 * the host activity so that sibling steps can switch pages through it, and it keeps the toolbar
 * title in step with the selected page.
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
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.widget.showadd.ShowAddShowDetailsViewPager;

public class ShowAddShowDetailsRootFragment extends BaseFragment {

    public ShowDetailsPagerAdapter pagerAdapter;

    @Bind(R.id.show_add_show_details_root_view_pager)
    public ShowAddShowDetailsViewPager pager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built once per attach, with the child fragment manager so that this fragment owns the
        // step fragments; it must exist before onViewCreated hands it to the pager.
        pagerAdapter = new ShowDetailsPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_add_show_details_root, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ShowAddActivity)getActivity()).setPage(
                ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS, pager);
        // Registration above needs the host to be ShowAddActivity, or the cast fails; an offscreen
        // limit of 1 keeps the steps on either side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (ShowAddShowDetailsRootFragment.this.isViewCreated()) {
                    ShowAddActivity activity = (ShowAddActivity) getActivity();
                    // Only retitles when the outer pager is on the details step, so a page change
                    // in this nested pager cannot overwrite the title of another outer step.
                    if (activity.getPage(ShowAddActivity.ShowAddPage.ROOT).getCurrentItem()
                            == ShowAddPagerAdapter.ShowAddStep.SHOW_DETAILS.getPosition()) {
                        activity.toolbar.setText(ShowDetailsPagerAdapter.ShowDetailsStep.fromPosition(position).getTitle());
                    }
                }
            }
        });
    }

}
