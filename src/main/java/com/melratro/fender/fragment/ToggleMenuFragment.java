/*
 * Hosts a two-sided segmented toggle over a view pager that cannot be swiped, so pages change only
 * through the toggle. onViewCreated sets the toolbar, which links the drawer, and listens for
 * checks on the segmented group. Each check moves the pager to the matching page and then calls
 * onSectionSelected, which subclasses override to react.
 */
package com.melratro.fender.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.util.Log;
import com.melratro.fender.view.GTNonSwipeableViewPager;
import com.melratro.fender.widget.GTSegmentedToolbar;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Container for any view that contains a {@link SegmentedGroup},
 * backed by a {@link GTNonSwipeableViewPager}.
 */
public class ToggleMenuFragment extends BaseFragment {

	/** Custom subclass implementation of a view pager that disables swipe functionality. */
	@Bind(R.id.toggle_menu_fragment_view_pager) GTNonSwipeableViewPager viewPager;

	/** Segmented radio button group linked to the view pager */
	@Bind(R.id.segmented_control) SegmentedGroup segmentedControl;
	@Bind(R.id.left_button) RadioButton leftButton;
	@Bind(R.id.right_button) RadioButton rightButton;

	@Bind(R.id.toolbar) protected GTSegmentedToolbar toolbar;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the system attaches the view to the container.
		return inflater.inflate(R.layout.fragment_toggle_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        setToolbar(toolbar);

        segmentedControl.setOnCheckedChangeListener((radioGroup, i) -> onSectionChecked(radioGroup, i));
	}

	/**
	 * The left button moves to page 0 and the right button to page 1. Any other id, such as -1
	 * when the group is cleared, reports NONE and leaves the pager where it is.
	 */
	private void onSectionChecked(RadioGroup radioGroup, int checkedId) {

		Log.d("Checked ID: " + checkedId);

		if (checkedId == R.id.left_button) {
			viewPager.setCurrentItem(ToggleSection.LEFT.getIndex());
			onSectionSelected(ToggleSection.LEFT);
		} else if (checkedId == R.id.right_button) {
			viewPager.setCurrentItem(ToggleSection.RIGHT.getIndex());
			onSectionSelected(ToggleSection.RIGHT);
		} else {
			onSectionSelected(ToggleSection.NONE);
		}
	}

	public void setPagerAdapter(FragmentPagerAdapter adapter) {

		// Only the first adapter is set; later calls are ignored while the pager already has one.
		if (viewPager.getAdapter() == null) {
			viewPager.setAdapter(adapter);
		}

	}

	/**
	 * Called for any section selected in the {@link SegmentedGroup}
	 * of the containing ViewPager.
	 *
	 * @param section The section that was selected.
	 */
	public void onSectionSelected(ToggleSection section) {
		Log.d("Selected section: " + section.getLabel());
	}

	public void checkSection(ToggleSection section) {
		// Any section other than LEFT, NONE included, checks the right button. Through the
		// listener this also moves the pager.
		segmentedControl.check(section == ToggleSection.LEFT ? R.id.left_button : R.id.right_button);
	}

	public void setButtonLabels(String leftLabel, String rightLabel) {

		// Null checks let this run before the views are bound or after they are unbound; in those
		// cases the labels are not set.
		if (leftButton != null) leftButton.setText(leftLabel);
		if (rightButton != null) rightButton.setText(rightLabel);

	}

	/**
	 * Assigns the toolbar and then links it to the drawer, so the drawer follows whichever toolbar
	 * was last set.
	 */
	protected void setToolbar(GTSegmentedToolbar t) {
		toolbar = t;
		linkDrawerToToolbar();
	}

	@Override protected void linkDrawerToToolbar() {
		// The link is made only when both the drawer layout and the toolbar exist.
		if (getDrawerLayout() != null && toolbar != null)
			toolbar.setDrawerLayout(getDrawerLayout());
	}

	/**
	 * The index is the pager page for each side. NONE's index of 2 is not used for paging, since
	 * onSectionChecked never moves the pager for NONE.
	 */
	protected enum ToggleSection {

		LEFT("left", 0), RIGHT("right", 1), NONE("none", 2);

		private final String label;
		private final int index;

		ToggleSection(String label, int index) {
			this.label = label;
			this.index = index;
		}

		public String getLabel() {
			return label;
		}

		public int getIndex() {
			return index;
		}
	}

}
