/*
 * Shows one ArtistRating in a list row. bindItem casts the generic item and hands it to
 * bindRating, which tags the row with the rating and passes it to the rating widget.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.ArtistRating;
import com.melratro.fender.widget.ArtistRatingView;

public class ArtistRatingViewHolder extends BindableViewHolder {

	@Bind(R.id.artist_rating_view)
	ArtistRatingView artistRatingView;

	@Override
	public void bindItem(Object item) {
		// Any item that is not an ArtistRating fails here with a ClassCastException.
		bindRating((ArtistRating) item);
	}

	public ArtistRatingViewHolder(View itemView) {
		super(itemView);
	}

	public void bindRating(ArtistRating artistRating) {
		itemView.setTag(artistRating);
		artistRatingView.setArtistRating(artistRating);
	}
}
