/*
 * Fills and clears the eight view fields of a ShowDetailsView for ButterKnife. bind looks each
 * view up by id under source and assigns it to target, and unbind sets every field back to null.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.google.android.gms.maps.MapView;

public class ShowDetailsView$$ViewBinder<T extends com.melratro.fender.widget.ShowDetailsView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing under source. The quoted field name only
        // labels that error and any cast error from castView.
        view = finder.findRequiredView(source, R.id.venue_about_textview, "field 'venueAboutTextView'");
        target.venueAboutTextView = finder.castView(view, R.id.venue_about_textview, "field 'venueAboutTextView'");
        // The layout fields are declared as View, so they are assigned without a cast.
        target.venueAddressLayout = finder.findRequiredView(source, R.id.venue_address_relativelayout, "field 'venueAddressLayout'");
        view = finder.findRequiredView(source, R.id.venue_address_textview, "field 'venueAddressTextView'");
        target.venueAddressTextView = finder.castView(view, R.id.venue_address_textview, "field 'venueAddressTextView'");
        target.venuePhoneLayout = finder.findRequiredView(source, R.id.venue_phone_relativelayout, "field 'venuePhoneLayout'");
        view = finder.findRequiredView(source, R.id.venue_phone_textview, "field 'venuePhoneTextView'");
        target.venuePhoneTextView = finder.castView(view, R.id.venue_phone_textview, "field 'venuePhoneTextView'");
        target.websiteLayout = finder.findRequiredView(source, R.id.website_linearlayout, "field 'websiteLayout'");
        view = finder.findRequiredView(source, R.id.venue_website_textview, "field 'venueWebsiteTextView'");
        target.venueWebsiteTextView = finder.castView(view, R.id.venue_website_textview, "field 'venueWebsiteTextView'");
        view = finder.findRequiredView(source, R.id.venue_location_mapview, "field 'venueLocationMapView'");
        // The explicit MapView type argument fixes the target type of the cast.
        target.venueLocationMapView = finder.<MapView>castView(view, R.id.venue_location_mapview, "field 'venueLocationMapView'");
    }

    /**
     * After unbind the target's fields are null, so using them again needs another bind.
     */
    @Override public void unbind(T target) {
        target.venueAboutTextView = null;
        target.venueAddressLayout = null;
        target.venueAddressTextView = null;
        target.venuePhoneLayout = null;
        target.venuePhoneTextView = null;
        target.websiteLayout = null;
        target.venueWebsiteTextView = null;
        target.venueLocationMapView = null;
    }
}
