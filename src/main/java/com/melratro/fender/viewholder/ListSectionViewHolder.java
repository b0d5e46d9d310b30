/*
 * Renders a section header row, setting its one label from a genre, a location filter entry or a
 * venue item. bindItem chooses by runtime type: a genre supplies its label, a filter entry its
 * title and a venue item its section title. A null item, a null title or any other type leaves the
 * label text unchanged.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.VenueAdapter;
import com.melratro.fender.adapter.filter.SceneFilterAdapter;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Genre;
import com.melratro.fender.widget.GTTextView;

public class ListSectionViewHolder<T> extends BindableViewHolder<T> {
  @Bind(R.id.section_header_label) GTTextView sectionHeaderLabel;

  public ListSectionViewHolder(View itemView) {
    super(itemView);
  }

  @Override public void bindItem(T thing) {
    if (thing == null) {
      return;
    }

    if (thing instanceof Genre) {
      Genre genre = (Genre) thing;
      sectionHeaderLabel.setText(genre.getLabel());
    } else if (thing instanceof SceneFilterAdapter.FilterEntry) {
      SceneFilterAdapter.FilterEntry item = (SceneFilterAdapter.FilterEntry) thing;

      if (item.title != null) {
        sectionHeaderLabel.setText(item.title);
      }
    } else if (thing instanceof VenueAdapter.VenueItem) {
      VenueAdapter.VenueItem item = (VenueAdapter.VenueItem) thing;

      if (item.sectionTitle != null) {
        sectionHeaderLabel.setText(item.sectionTitle);
      }
    }
  }
}
