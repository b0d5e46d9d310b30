/*
 * Activity with two pages chosen through a two-button segmented control. Checking the left or
 * right radio button moves the pager to page 0 or 1 and then calls onSectionSelected, which
 * subclasses override to react. Subclasses supply the pager adapter once through setPagerAdapter,
 * and they can label the buttons and preselect one with checkSection.
 */
package com.melratro.fender.framework.app;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.util.Log;
import com.melratro.fender.view.GTNonSwipeableViewPager;
import com.melratro.fender.widget.GTSegmentedToolbar;

import info.hoang8f.android.segmented.SegmentedGroup;

public class GTToggleMenuActivity extends BaseActivity {

    /**
     * position is the pager index. NONE (2) never reaches the pager; it goes to onSectionSelected
     * only when the checked id matches neither button, for example -1 after the group is cleared.
     */
    public static enum Section {
        LEFT("left", 0),
        RIGHT("right", 1),
        NONE("none", 2);

        private final String label;
        private final int position;

        Section(String label, int position) {
            this.label = label;
            this.position = position;
        }

        public String getLabel() {
            return label;
        }

        public int getPosition() {
            return position;
        }
    }

    @Bind(R.id.toggle_menu_activity_view_pager) GTNonSwipeableViewPager viewPager;
    @Bind(R.id.segmented_control) SegmentedGroup segmentedControl;
    @Bind(R.id.left_button) RadioButton leftButton;
    @Bind(R.id.right_button) RadioButton rightButton;
    @Bind(R.id.toolbar) protected GTSegmentedToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_menu);

        segmentedControl.setOnCheckedChangeListener((radioGroup, id) -> onSectionChecked(radioGroup, id));
    }

    private void onSectionChecked(RadioGroup radioGroup, int id) {
        Log.d("Checked ID: " + id);
        if (id == R.id.left_button) {
            viewPager.setCurrentItem(Section.LEFT.getPosition());
            onSectionSelected(Section.LEFT);
        } else if (id == R.id.right_button) {
            viewPager.setCurrentItem(Section.RIGHT.getPosition());
            onSectionSelected(Section.RIGHT);
        } else {
            onSectionSelected(Section.NONE);
        }
    }

    /**
     * Only the first adapter is kept; later calls are ignored while the pager has one.
     */
    public void setPagerAdapter(FragmentPagerAdapter pagerAdapter) {
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Called when a Section is selected (each time the section is checked).
     * @param section the section that was selected.
     */
    public void onSectionSelected(Section section) {
        Log.d("Selected section: " + section.getLabel());
    }

    /**
     * Every section except LEFT, NONE included, checks the right button. The checked-change
     * listener then moves the pager and calls onSectionSelected as a tap would, unless that button
     * was already checked.
     */
    public void checkSection(Section section) {
        segmentedControl.check(section == Section.LEFT ? R.id.left_button : R.id.right_button);
    }

    /**
     * The null checks let this run before the views are bound; in that case the labels are
     * skipped.
     */
    public void setTabLabels(String leftText, String rightText) {
        if (leftButton != null) {
            leftButton.setText(leftText);
        }
        if (rightButton != null) {
            rightButton.setText(rightText);
        }
    }


}
