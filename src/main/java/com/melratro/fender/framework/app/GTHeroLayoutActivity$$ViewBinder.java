/*
 * Connects GTHeroLayoutActivity to its layout: bind resolves ten required views by id, casts each
 * to its field's type and stores it, and wires the action button and the poster to the activity's
 * tap handlers. Several target fields are package-private, which works because this class is in
 * the same package. unbind nulls all ten fields but leaves the click listeners on the views.
 */
package com.melratro.fender.framework.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class GTHeroLayoutActivity$$ViewBinder<T extends GTHeroLayoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing action_button is reported
    // against both.
    view = finder.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'heroButtonTapped'");
    target.actionButton = finder.castView(view, R.id.action_button, "field 'actionButton'");
    // The listener calls through target, so a subclass override of heroButtonTapped runs;
    // DebouncingOnClickListener drops further clicks until a re-enable posted on the view has run,
    // so a quick double tap fires once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.heroButtonTapped();
        }
      });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.root_hero_layout, "field 'rootHeroLayout'");
    target.rootHeroLayout = finder.castView(view, R.id.root_hero_layout, "field 'rootHeroLayout'");
    view = finder.findRequiredView(source, R.id.poster_view, "field 'posterView' and method 'heroPosterTapped'");
    target.posterView = finder.castView(view, R.id.poster_view, "field 'posterView'");
    // Same debounced wiring for the poster, ending in heroPosterTapped.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.heroPosterTapped();
        }
      });
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.appbar, "field 'appBar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.accessory_icon, "field 'accessoryIcon'");
    target.accessoryIcon = finder.castView(view, R.id.accessory_icon, "field 'accessoryIcon'");
    // The field is a plain View, so no cast is needed; only the lookup can fail here.
    view = finder.findRequiredView(source, R.id.accessory_icon_tappable_area, "field 'accessoryButtonView'");
    target.accessoryButtonView = view;
  }

  @Override public void unbind(T target) {
    target.actionButton = null;
    target.viewPager = null;
    target.rootHeroLayout = null;
    target.posterView = null;
    target.appBar = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.accessoryIcon = null;
    target.accessoryButtonView = null;
  }
}
