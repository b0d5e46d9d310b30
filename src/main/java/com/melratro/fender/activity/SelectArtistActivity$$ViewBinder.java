/*
 * Binds SelectArtistActivity's list, toolbar, empty placeholder, and the placeholder's image and
 * text into the activity's fields by id. unbind clears those five fields. Each lookup is required,
 * so a layout lacking any of these ids makes bind fail. No click handlers are attached here.
 */
package com.melratro.fender.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

public class SelectArtistActivity$$ViewBinder<T extends SelectArtistActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.artist_list, "field 'artistList'");
		target.artistList = finder.castView(view, R.id.artist_list, "field 'artistList'");
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyArtistsListPlaceholder'");
		// Stored as a plain View without a cast. The activity shows this view when the list is
		// empty and makes it clickable.
		target.emptyArtistsListPlaceholder = view;
		view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
		target.placeholderImageView = finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
		view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
		target.placeholderTextView = finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
	}

	@Override
	public void unbind(T target)
	{
		target.artistList = null;
		target.toolbar = null;
		target.emptyArtistsListPlaceholder = null;
		target.placeholderImageView = null;
		target.placeholderTextView = null;
	}
}
