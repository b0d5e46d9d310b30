/*
 * Pages through a list of ready-made views, each added by addPage with a title at the same index.
 * Pages are never rebuilt, only attached to and detached from the pager container. Each page's key
 * object is the view itself, which isViewFromObject compares by identity.
 */
package com.melratro.fender.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();
    private List<String> titles = new ArrayList<String>();

    @Override
    public int getCount() {
        // The count comes from titles. addPage keeps titles and views the same length.
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        View view = getView(position);
        // A view is attached only when it has no parent, so a view already in the container is not
        // added twice.
        if (view.getParent() == null) {
            parent.addView(view, 0);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object item) {
        parent.removeView(getView(position));
    }

    private View getView(int index) {
        return views.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Does not notify the pager, so refreshPages must be called after adding.
     */
    public void addPage(View page, String title) {
        views.add(page);
        titles.add(title);
    }

    /**
     * Tells the pager (and its tabs) that pages were added.
     */
    public void refreshPages() {
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return view == item;
    }
}
