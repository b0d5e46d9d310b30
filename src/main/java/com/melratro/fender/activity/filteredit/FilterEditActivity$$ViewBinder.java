/*
 * Wires the filter screen's layout into the activity: bind looks up each view by id in the source,
 * casts it into the matching field and attaches debounced click listeners that call the activity's
 * handlers, and unbind nulls the fields again. The three format toggles share one handler,
 * handleFormatToggle, while the four buttons get only listeners and no field. The views must
 * already be in the source when bind runs, because findRequiredView throws for any id it cannot
 * find.
 */
package com.melratro.fender.activity.filteredit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class FilterEditActivity$$ViewBinder<T extends com.melratro.fender.activity.filteredit.FilterEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted strings name the field or method being bound and serve only in the error raised
   * when a lookup or cast fails; the single view variable is reused for each id in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_music_style_text_view, "field 'genresTextView'");
    target.genresTextView = finder.castView(view, R.id.filter_music_style_text_view, "field 'genresTextView'");
    view = finder.findRequiredView(source, R.id.filter_sort_by_tv, "field 'sortByTextView'");
    target.sortByTextView = finder.castView(view, R.id.filter_sort_by_tv, "field 'sortByTextView'");
    view = finder.findRequiredView(source, R.id.filter_location_text_view, "field 'locationTextView'");
    target.locationTextView = finder.castView(view, R.id.filter_location_text_view, "field 'locationTextView'");
    // Stored and also given a listener; handleFormatToggle rebuilds the whole format set from all
    // three toggles, so a click on any one updates the filter.
    view = finder.findRequiredView(source, R.id.filter_soloist_toggle_button, "field 'soloistToggleButton' and method 'handleFormatToggle'");
    target.soloistToggleButton = finder.castView(view, R.id.filter_soloist_toggle_button, "field 'soloistToggleButton'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleFormatToggle();
        }
      });
    view = finder.findRequiredView(source, R.id.filter_band_toggle_button, "field 'bandToggleButton' and method 'handleFormatToggle'");
    target.bandToggleButton = finder.castView(view, R.id.filter_band_toggle_button, "field 'bandToggleButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleFormatToggle();
        }
      });
    view = finder.findRequiredView(source, R.id.filter_dj_toggle_button, "field 'djToggleButton' and method 'handleFormatToggle'");
    target.djToggleButton = finder.castView(view, R.id.filter_dj_toggle_button, "field 'djToggleButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleFormatToggle();
        }
      });
    // The seek bar's click, not its range-changed callback, triggers handleSeekBarUpdate, which
    // copies both thumb values into the filter.
    view = finder.findRequiredView(source, R.id.filter_range_seek_bar, "field 'rangeSeekBar' and method 'handleSeekBarUpdate'");
    target.rangeSeekBar = finder.castView(view, R.id.filter_range_seek_bar, "field 'rangeSeekBar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleSeekBarUpdate();
        }
      });
    view = finder.findRequiredView(source, R.id.price_range_left_value_text_view, "field 'leftValue'");
    target.leftValue = finder.castView(view, R.id.price_range_left_value_text_view, "field 'leftValue'");
    view = finder.findRequiredView(source, R.id.price_range_right_value_text_view, "field 'rightValue'");
    target.rightValue = finder.castView(view, R.id.price_range_right_value_text_view, "field 'rightValue'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // These buttons get listeners only; no field holds them, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.music_style_button, "method 'handleMusicStyleButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleMusicStyleButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.sort_method_button, "method 'handleSortByButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleSortByButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.music_scene_button, "method 'handleMusicSceneButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleMusicSceneButtonClicked();
        }
      });
    // Save button: commitChanges persists the filter, sets RESULT_OK and closes the screen.
    view = finder.findRequiredView(source, R.id.save_artist_edit_changes_button, "method 'commitChanges'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.commitChanges();
        }
      });
  }

  /**
   * Clears every bound field so the activity holds no view references after unbinding; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.genresTextView = null;
    target.sortByTextView = null;
    target.locationTextView = null;
    target.soloistToggleButton = null;
    target.bandToggleButton = null;
    target.djToggleButton = null;
    target.rangeSeekBar = null;
    target.leftValue = null;
    target.rightValue = null;
    target.toolbar = null;
  }
}
