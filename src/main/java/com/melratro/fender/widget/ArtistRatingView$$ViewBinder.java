/*
 * Wires the five view fields of an ArtistRatingView to children found by id in a source view, and
 * clears them again on unbind. Each lookup passes a description naming the field, so a missing or
 * wrongly typed child fails with a message that points at that field.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ArtistRatingView$$ViewBinder<T extends ArtistRatingView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in the source and then cast to the declared type of the field it fills.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reviewer_icon_imageview, "field 'reviewerIcon'");
    target.reviewerIcon = finder.castView(view, R.id.reviewer_icon_imageview, "field 'reviewerIcon'");
    view = finder.findRequiredView(source, R.id.rating_stars, "field 'ratingStars'");
    target.ratingStars = finder.castView(view, R.id.rating_stars, "field 'ratingStars'");
    view = finder.findRequiredView(source, R.id.reviewer_name_textview, "field 'reviewerNameText'");
    target.reviewerNameText = finder.castView(view, R.id.reviewer_name_textview, "field 'reviewerNameText'");
    view = finder.findRequiredView(source, R.id.rating_comment, "field 'ratingComment'");
    target.ratingComment = finder.castView(view, R.id.rating_comment, "field 'ratingComment'");
    view = finder.findRequiredView(source, R.id.booking_layout, "field 'bookingLayout'");
    target.bookingLayout = finder.castView(view, R.id.booking_layout, "field 'bookingLayout'");
  }

  /**
   * Drops all five references, so the target holds none of its child views once unbound.
   */
  @Override public void unbind(T target) {
    target.reviewerIcon = null;
    target.ratingStars = null;
    target.reviewerNameText = null;
    target.ratingComment = null;
    target.bookingLayout = null;
  }
}
