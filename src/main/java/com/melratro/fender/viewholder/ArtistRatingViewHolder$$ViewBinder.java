/*
 * Fills the single rating widget field of an ArtistRatingViewHolder from its row by resource id,
 * and clears it again on unbind.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.widget.ArtistRatingView;

public class ArtistRatingViewHolder$$ViewBinder<T extends com.melratro.fender.viewholder.ArtistRatingViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup is required, so a layout without this id makes binding fail, and the quoted
        // field text names it in the error.
        view = finder.findRequiredView(source, R.id.artist_rating_view, "field 'artistRatingView'");
        target.artistRatingView = (ArtistRatingView) finder.castView(view, R.id.artist_rating_view, "field 'artistRatingView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the field drops the holder's reference to the view.
        target.artistRatingView = null;
    }
}
