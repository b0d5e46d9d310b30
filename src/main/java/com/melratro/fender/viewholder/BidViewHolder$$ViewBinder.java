/*
 * Looks up each view a BidViewHolder needs in its row by resource id, casts it to the field's type
 * and stores it in that field, and unbind sets the same eleven fields back to null. Every lookup
 * is required, so a layout missing any of these ids makes binding fail rather than leave a field
 * null. The description string passed with each call names the target field and is used in the
 * error raised for a missing or wrongly typed view.
 */
package com.melratro.fender.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.widget.GTTextView;

public class BidViewHolder$$ViewBinder<T extends com.melratro.fender.viewholder.BidViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single view variable is reused for every lookup, and each pair of lines finds a view
        // and then casts it before assigning it.
        view = finder.findRequiredView(source, R.id.chat_enabled_textview, "field 'chatEnabledTextView'");
        // castView fails if the view at this id is not a GTTextView, so changing the widget type
        // in the layout means changing the field type too.
        target.chatEnabledTextView = (GTTextView) finder.castView(view, R.id.chat_enabled_textview, "field 'chatEnabledTextView'");
        view = finder.findRequiredView(source, R.id.chat_enabled_textview_layout, "field 'chatEnabledLayout'");
        target.chatEnabledLayout = (FrameLayout) finder.castView(view, R.id.chat_enabled_textview_layout, "field 'chatEnabledLayout'");
        view = finder.findRequiredView(source, R.id.rating_textview, "field 'ratingTextView'");
        target.ratingTextView = (TextView) finder.castView(view, R.id.rating_textview, "field 'ratingTextView'");
        view = finder.findRequiredView(source, R.id.icon_image, "field 'icon'");
        target.icon = (SimpleDraweeView) finder.castView(view, R.id.icon_image, "field 'icon'");
        view = finder.findRequiredView(source, R.id.title_textview, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title_textview, "field 'title'");
        view = finder.findRequiredView(source, R.id.subtitle_textview, "field 'subtitle'");
        target.subtitle = (TextView) finder.castView(view, R.id.subtitle_textview, "field 'subtitle'");
        view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
        target.ratingView = (LinearLayout) finder.castView(view, R.id.rating_view, "field 'ratingView'");
        view = finder.findRequiredView(source, R.id.num_ratings_description_view, "field 'numRatingsDescriptionView'");
        target.numRatingsDescriptionView = (LinearLayout) finder.castView(view, R.id.num_ratings_description_view, "field 'numRatingsDescriptionView'");
        view = finder.findRequiredView(source, R.id.num_ratings_text_view, "field 'numRatingsTextView'");
        target.numRatingsTextView = (TextView) finder.castView(view, R.id.num_ratings_text_view, "field 'numRatingsTextView'");
        view = finder.findRequiredView(source, R.id.recommended_view, "field 'recommendedView'");
        target.recommendedView = (TextView) finder.castView(view, R.id.recommended_view, "field 'recommendedView'");
        // The id and field name differ here: accessory_view in the layout fills reviewedIndicator,
        // so renaming either side must keep this pairing.
        view = finder.findRequiredView(source, R.id.accessory_view, "field 'reviewedIndicator'");
        target.reviewedIndicator = (FrameLayout) finder.castView(view, R.id.accessory_view, "field 'reviewedIndicator'");
    }

    @Override
    public void unbind(T target) {
        // Every field bound above is cleared here, so adding a binding means adding its matching
        // null assignment.
        target.chatEnabledTextView = null;
        target.chatEnabledLayout = null;
        target.ratingTextView = null;
        target.icon = null;
        target.title = null;
        target.subtitle = null;
        target.ratingView = null;
        target.numRatingsDescriptionView = null;
        target.numRatingsTextView = null;
        target.recommendedView = null;
        target.reviewedIndicator = null;
    }
}
