/*
 * Connects the search fragment's five view fields to views in its inflated layout, and lets them
 * go again. bind first lets the parent binder handle the questionnaire fields, then looks up each
 * id in source through finder. findRequiredView throws when an id is missing, and the quoted field
 * name appears in that error. castView converts each view to its field's type, except the empty
 * placeholder, which is stored as a plain View. unbind clears the same fields after the parent's,
 * so the fragment holds no reference to these views.
 */
package com.melratro.fender.fragment.showadd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.melratro.fender.widget.edittext.GTEditText;

public class ShowAddSearchVenueFragment$$ViewBinder<T extends ShowAddSearchVenueFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's fields are bound first, so the base questionnaire's containers are already set
    // when these lookups run.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.venue_search_edittext, "field 'searchVenueEditText'");
    target.searchVenueEditText = finder.castView(view, R.id.venue_search_edittext, "field 'searchVenueEditText'");
    view = finder.findRequiredView(source, R.id.venue_search_results, "field 'searchResultsRecyclerView'");
    target.searchResultsRecyclerView = finder.castView(view, R.id.venue_search_results, "field 'searchResultsRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyVenueSearchPlaceholder'");
    target.emptyVenueSearchPlaceholder = view;
    view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    target.placeholderTextView = finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.searchVenueEditText = null;
    target.searchResultsRecyclerView = null;
    target.emptyVenueSearchPlaceholder = null;
    target.placeholderImageView = null;
    target.placeholderTextView = null;
  }
}
