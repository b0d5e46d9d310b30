/*
 * Shows one row of a filter list as a label, a check box and an optional icon; the row's item may
 * be a genre, a location entry or a sort method. bindItem reads the current filter from
 * FilterStore into a static field shared by every holder. It then picks a branch by the item's
 * runtime type, sets the check state from that filter and stores the item as the row's tag. A tap
 * on the check box reaches onClick, which passes that tag to the selection listener, so bindItem
 * must run before a tap reports anything but null.
 */
package com.melratro.fender.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.filter.SceneFilterAdapter;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.Genre;
import com.melratro.fender.model.SortMethod;
import com.melratro.fender.store.FilterStore;
import com.melratro.fender.widget.GTTextView;

public class FilterItemViewHolder<T> extends BindableViewHolder<T> implements View.OnClickListener {
  @Bind(R.id.filter_item_label) GTTextView itemLabel;
  @Bind(R.id.filter_item_check_box) CheckBox itemCheckBox;
  @Bind(R.id.icon) ImageView icon;

  public interface ItemSelectionListener<T> {
    void onItemSelected(T item);
  }

  ItemSelectionListener itemListener = null;

  static Filter filter;

  public FilterItemViewHolder(View itemView, ItemSelectionListener listener) {
    super(itemView);
    itemListener = listener;
    // The lambda passes itemView rather than the check box, so onClick reads the row's tag that
    // bindItem set, not a tag on the check box.
    itemCheckBox.setOnClickListener(v -> onClick(itemView));
  }

  @Override public void bindItem(T thing) {
    if (thing == null) {
      return;
    }

    filter = FilterStore.getFilter();

    if (thing instanceof Genre) {
      Genre genre = (Genre) thing;

      icon.setVisibility(View.GONE);
      itemLabel.setText(genre.getLabel());
      itemCheckBox.setChecked(filter.getGenreTags().contains(genre.getTag()));
      itemView.setTag(genre);
    } else if (thing instanceof SceneFilterAdapter.FilterEntry) {
      SceneFilterAdapter.FilterEntry item = (SceneFilterAdapter.FilterEntry) thing;

      // Available scenes and the current location show in orange with a check box; any other scene
      // is gray with its check box hidden.
      if (item.scene.isAvailable() || item.scene.isCurrentLocation()) {
        itemLabel.setTextColor(getColor2(R.color.orange));
        itemCheckBox.setVisibility(View.VISIBLE);
      } else {
        itemLabel.setTextColor(getColor2(R.color.gray_dark));
        itemCheckBox.setVisibility(View.GONE);
      }

      // A scene with city X and state Y is labelled "X, Y"; an empty state name leaves just "X".
      String label = item.scene.getCityName();
      if (!item.scene.getStateName().isEmpty()) {
        label += ", " + item.scene.getStateName();
      }
      itemLabel.setText(label);

      if (item.scene.isCurrentLocation()) {
        icon.setVisibility(View.VISIBLE);
      } else {
        icon.setVisibility(View.GONE);
      }

      // A scene counts as selected when the selected location's label equals the scene's city name
      // alone; with no selected location or no label, the box is cleared.
      if (filter.getSelectedLocation() != null && filter.getSelectedLocation().getLabel() != null) {
        boolean selected = filter.getSelectedLocation().getLabel().equals(item.scene.getCityName());
        itemCheckBox.setChecked(selected);
      } else {
        itemCheckBox.setChecked(false);
      }

      itemView.setTag(item.scene);
    } else if (thing instanceof SortMethod) {
      icon.setVisibility(View.GONE);

      SortMethod item = (SortMethod) thing;
      itemLabel.setText(item.getValue());
      if (filter.getSortMethod() != null) {
        itemCheckBox.setChecked(filter.getSortMethod().equals(thing));
      }

      itemView.setTag(item);
    }
  }

  @Override public void onClick(View v) {
    if (itemListener != null) {
      itemListener.onItemSelected(v.getTag());
    }
  }

  public void setChecked(boolean checked) {
    itemCheckBox.setChecked(checked);
  }
}
