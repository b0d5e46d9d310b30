/*
 * Pages through three tipping fragments in a fixed order. The fragments are created once in the
 * constructor, and getItem returns the same instances by index.
 */
package com.melratro.fender.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melratro.fender.fragment.tipping.TipAmountQuestionFragment;
import com.melratro.fender.fragment.tipping.TipMessageFragment;
import com.melratro.fender.fragment.tipping.TipPaymentMethodFragment;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.User;

import java.util.ArrayList;
import java.util.List;

public class TipPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public TipPagerAdapter(FragmentManager fm, Artist artist, User tipper) {
        super(fm);
        fragments = new ArrayList<BaseFragment>();
        fragments.add(new TipAmountQuestionFragment());
        fragments.add(new TipMessageFragment());
        fragments.add(new TipPaymentMethodFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 are valid, and getCount keeps the pager within them.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
