/*
 * Shows favorites as swipeable tabs. onCreate inflates the layout, titles the toolbar, gives the
 * ViewPager a FavoritesPagerAdapter and then links the TabLayout to that pager. The Tab enum pairs
 * each tab with a label and a pager position.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.FavoritesPagerAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.widget.GTToolbar;

public class FavoritesActivity extends BaseActivity {
	
	@Bind(R.id.toolbar)
	GTToolbar toolbar;
	
	@Bind(R.id.favorites_tab_layout)
	TabLayout tabLayout;
	
	@Bind(R.id.favorites_viewpager)
	ViewPager viewPager;
	
	/**
	 * Returns null rather than an Intent when context is null, so callers must check the result
	 * before starting it.
	 */
	public static Intent createIntent(Context context) {
		if (context == null) {
			return null;
		}
		
		return new Intent(context, FavoritesActivity.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		toolbar.setText("Favorites");
		FavoritesPagerAdapter pagerAdapter = new FavoritesPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(pagerAdapter);
		// Runs after setAdapter so the tabs are built from the adapter just attached.
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * The available tabs in this activity.
	 */
	public enum Tab {
		/**
		 * Indices follow declaration order, 0, 1 and 2, so NONE takes position 2.
		 */
		SONGS("Songs", 0),
		ARTISTS("Artists", 1),
		NONE("none", 2);

		private final String label;
		private final int index;

		Tab(String label, int index) {
			this.label = label;
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}
}
