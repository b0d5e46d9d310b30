/*
 * Wires the artist search screen's views into a SearchArtistActivity. bind looks up six required
 * views from the source by id, stores them in the activity's fields, and routes back-arrow clicks
 * to backClick. unbind sets those six fields back to null. bind must run after the layout is
 * inflated, because each lookup needs its view to exist.
 */
package com.melratro.fender.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.melratro.fender.widget.edittext.GTEditText;

public class SearchArtistActivity$$ViewBinder<T extends SearchArtistActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// Each lookup pairs findRequiredView with castView. The quoted text names the field in the
		// error ButterKnife raises when the id is absent or the view has another type.
		view = finder.findRequiredView(source, R.id.search, "field 'search'");
		target.search = finder.castView(view, R.id.search, "field 'search'");
		view = finder.findRequiredView(source, R.id.results, "field 'searchResultsRv'");
		target.searchResultsRv = finder.castView(view, R.id.results, "field 'searchResultsRv'");
		view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
		target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
		view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyPlaceholder'");
		// No cast is needed because the field is a plain View.
		target.emptyPlaceholder = view;
		view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImage'");
		target.placeholderImage = finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImage'");
		view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderText'");
		target.placeholderText = finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderText'");
		view = finder.findRequiredView(source, R.id.backArrow, "method 'backClick'");
		// unbind leaves this listener on the view and clears only the field references.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.backClick();
			}
		});
	}

	@Override
	public void unbind(T target)
	{
		target.search = null;
		target.searchResultsRv = null;
		target.swipeRefreshLayout = null;
		target.emptyPlaceholder = null;
		target.placeholderImage = null;
		target.placeholderText = null;
	}
}
