/*
 * Copies each view of the artist bio row from the source into the matching field of an
 * ArtistProfileBioViewHolder, and unbind sets all of those fields back to null. The five contact
 * rows are stored as plain View objects, because the holder only changes their visibility and
 * click listeners. The bio and contact text views go through castView to the type each field
 * declares. Every lookup is required, and the description string names the field that the library
 * reports when a view is missing.
 */
package com.melratro.fender.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ArtistMediaDataSource$ArtistProfileBioViewHolder$$ViewBinder<T extends ArtistMediaDataSource.ArtistProfileBioViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by its own resource id and assigned once, so no lookup depends on
   * another. The holder's constructor attaches click listeners to these rows, so this binding must
   * be complete before that constructor body runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bio_textview, "field 'bioTextView'");
    target.bioTextView = finder.castView(view, R.id.bio_textview, "field 'bioTextView'");
    view = finder.findRequiredView(source, R.id.facebook_row, "field 'facebookRowView'");
    target.facebookRowView = view;
    view = finder.findRequiredView(source, R.id.facebook_id_text, "field 'facebookIdText'");
    target.facebookIdText = finder.castView(view, R.id.facebook_id_text, "field 'facebookIdText'");
    view = finder.findRequiredView(source, R.id.instagram_row, "field 'instagramRow'");
    target.instagramRow = view;
    view = finder.findRequiredView(source, R.id.instagram_id_text, "field 'instagramUsernameText'");
    target.instagramUsernameText = finder.castView(view, R.id.instagram_id_text, "field 'instagramUsernameText'");
    view = finder.findRequiredView(source, R.id.website_row, "field 'websiteRow'");
    target.websiteRow = view;
    view = finder.findRequiredView(source, R.id.website_text, "field 'websiteText'");
    target.websiteText = finder.castView(view, R.id.website_text, "field 'websiteText'");
    view = finder.findRequiredView(source, R.id.email_row, "field 'emailRow'");
    target.emailRow = view;
    view = finder.findRequiredView(source, R.id.email_text, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.email_text, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.phone_row, "field 'phoneRow'");
    target.phoneRow = view;
    view = finder.findRequiredView(source, R.id.phone_text, "field 'phoneText'");
    target.phoneText = finder.castView(view, R.id.phone_text, "field 'phoneText'");
  }

  /**
   * Nulls every field assigned in bind, so the holder drops its view references. The fields must
   * not be used again until bind runs again.
   */
  @Override public void unbind(T target) {
    target.bioTextView = null;
    target.facebookRowView = null;
    target.facebookIdText = null;
    target.instagramRow = null;
    target.instagramUsernameText = null;
    target.websiteRow = null;
    target.websiteText = null;
    target.emailRow = null;
    target.emailText = null;
    target.phoneRow = null;
    target.phoneText = null;
  }
}
