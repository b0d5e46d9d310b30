/*
 * Connects the recent-venues fragment's four view fields to views in its inflated layout, after
 * the parent binder has bound the questionnaire fields. Each id is looked up in source through
 * finder, and findRequiredView throws, naming the quoted field, when an id is missing. castView
 * converts to each field's type, while the empty placeholder stays a plain View. unbind clears the
 * same fields after the parent's.
 */
package com.melratro.fender.fragment.showadd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

public class ShowAddSelectVenueFragment$$ViewBinder<T extends ShowAddSelectVenueFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recent_venue_list, "field 'recentVenuesList'");
    target.recentVenuesList = finder.castView(view, R.id.recent_venue_list, "field 'recentVenuesList'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyRecentVenuesListPlaceholder'");
    // No cast is needed here, because the field is declared as View.
    target.emptyRecentVenuesListPlaceholder = view;
    view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    target.placeholderTextView = finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recentVenuesList = null;
    target.emptyRecentVenuesListPlaceholder = null;
    target.placeholderImageView = null;
    target.placeholderTextView = null;
  }
}
