/*
 * Screen for editing the search filter: it shows formats, a price range, genres, sort order and
 * location from a Filter, and writes toggle and seek-bar changes back into it. onCreate loads the
 * filter via FilterStore.initFilter from shared preferences, and every onResume re-reads
 * FilterStore.getFilter() and redraws every view, so edits made on the genre, sort and scene
 * sub-screens can appear on return. The save button persists the filter and finishes with
 * RESULT_OK; the toolbar icon calls FilterStore.createFilter and finishes without a result.
 */
package com.melratro.fender.activity.filteredit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.AmountRange;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.Format;
import com.melratro.fender.model.Genre;
import com.melratro.fender.store.FilterStore;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.widget.GTTextView;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.RangeSeekBar;

import java.util.HashSet;
import java.util.Set;

public class FilterEditActivity extends BaseActivity {

    @Bind(R.id.filter_music_style_text_view)
    TextView genresTextView;

    @Bind(R.id.filter_sort_by_tv)
    TextView sortByTextView;

    @Bind(R.id.filter_location_text_view)
    TextView locationTextView;

    @Bind(R.id.filter_soloist_toggle_button)
    ToggleButton soloistToggleButton;

    @Bind(R.id.filter_band_toggle_button)
    ToggleButton bandToggleButton;

    @Bind(R.id.filter_dj_toggle_button)
    ToggleButton djToggleButton;

    @Bind(R.id.filter_range_seek_bar)
    RangeSeekBar rangeSeekBar;

    @Bind(R.id.price_range_left_value_text_view)
    GTTextView leftValue;

    @Bind(R.id.price_range_right_value_text_view)
    GTTextView rightValue;

    @Bind(R.id.toolbar)
    GTToolbar toolbar;

    /**
     * Replaced by FilterStore.getFilter() on each resume, so every handler works on whatever
     * object the store returned last.
     */
    Filter filter;

    /**
     * A null context gives null rather than an exception, so callers must check before starting
     * the activity.
     */
    public static Intent createIntent(Context context) {
        if (context == null) return null;
        return new Intent(context, FilterEditActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_edit);

        // The toolbar icon calls FilterStore.createFilter and closes without setting a result,
        // unlike commitChanges.
        toolbar.setIconOnClickListener(v -> {
            FilterStore.createFilter();
            finish();
        });
        // Only refreshes the dollar labels while the thumbs move; the filter itself changes in
        // handleSeekBarUpdate. A right value of 1000 gets a "+", so 50..1000 reads "$50" and
        // "$1000+".
        rangeSeekBar.setOnRangeChanged(() -> {
            leftValue.setText("$" + rangeSeekBar.getLeftValue());
            rightValue.setText("$" + rangeSeekBar.getRightValue() +
                    (rangeSeekBar.getRightValue() == 1000 ? "+" : ""));
        });
        // Runs before the first onResume, whose reloadFilter then replaces this reference with
        // FilterStore.getFilter().
        filter = loadFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * reloadFilter must come first so each update method reads the store's current filter, not the
     * one held before a sub-screen ran.
     */
    private void refreshViews() {
        reloadFilter();
        updateFormatToggles();
        updateAmountRangeViews();
        updateGenresLabel();
        updateSortLabel();
        updateLocationLabel();
    }

    @OnClick(value = {R.id.filter_soloist_toggle_button,
            R.id.filter_band_toggle_button, R.id.filter_dj_toggle_button})
    void handleFormatToggle() {
        // Built anew from all three toggles, so clearing every toggle stores an empty set. Soloist
        // maps to both SOLOIST and INDIVIDUAL; soloist plus DJ checked gives {SOLOIST, INDIVIDUAL,
        // DJ}.
        Set<Format> formats = new HashSet<>();
        if (soloistToggleButton.isChecked()) {
            formats.add(Format.SOLOIST);
            formats.add(Format.INDIVIDUAL);
        }
        if (bandToggleButton.isChecked()) {
            formats.add(Format.BAND);
        }
        if (djToggleButton.isChecked()) {
            formats.add(Format.DJ);
        }
        setFormats(formats);
    }
    public void setFormats(Set<Format> formats) {
        // Null is logged and ignored, leaving the filter's formats as they were.
        if (formats == null) {
            Log.w("FilterEditActivity", "Trying to set format in filter to a null object");
            return;
        }
        filter.setFormat(formats);
    }
    private void updateFormatToggles() {
        // Only SOLOIST drives the soloist toggle, so a filter holding INDIVIDUAL without SOLOIST
        // shows it unchecked.
        soloistToggleButton.setChecked(filter.getFormat().contains(Format.SOLOIST));
        bandToggleButton.setChecked(filter.getFormat().contains(Format.BAND));
        djToggleButton.setChecked(filter.getFormat().contains(Format.DJ));
    }

    @OnClick(R.id.filter_range_seek_bar)
    public void handleSeekBarUpdate() {
        // Stores the thumb values, then redraws from the filter, so the labels show what was
        // stored.
        setAmountRange(new AmountRange(rangeSeekBar.getLeftValue(), rangeSeekBar.getRightValue()));
        updateAmountRangeViews();
    }
    public void setAmountRange(AmountRange range) {
        filter.setAmountRange(range);
    }
    private void updateAmountRangeViews() {
        rangeSeekBar.setLeftValue(filter.getAmountRange().minValue);
        rangeSeekBar.setRightValue(filter.getAmountRange().maxValue);
        // Labels are read back from the seek bar after setting it, using the same "+" rule at 1000
        // as the listener in onCreate.
        leftValue.setText("$" + rangeSeekBar.getLeftValue());
        rightValue.setText("$" + rangeSeekBar.getRightValue() +
                (rangeSeekBar.getRightValue() == 1000 ? "+" : ""));
        // Asks the bar to lay out again so the moved thumbs are drawn.
        rangeSeekBar.requestLayout();
    }

    @OnClick(R.id.music_style_button)
    void handleMusicStyleButtonClicked() {
        Intent intent = FilterGenreEditActivity.createIntent(this);
        // Opened with no transition; any change made there shows here only through onResume's
        // reload from FilterStore.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
    void updateGenresLabel() {
        int numGenresSelected = filter.getGenreLabels().size();
        // No genres and all genres both read "All Genres". Otherwise labels are joined with ", ",
        // the counter skipping the separator after the last, so Rock and Jazz give "Rock, Jazz".
        if (numGenresSelected == 0 || numGenresSelected == Genre.size()) {
            genresTextView.setText("All Genres");
        } else {
            StringBuffer genresLabel = new StringBuffer();
            int i = 1;
            for (String genreLabel : filter.getGenreLabels()) {
                genresLabel.append(genreLabel);
                if (i != numGenresSelected) {
                    genresLabel.append(", ");
                }
                i++;
            }
            genresTextView.setText(genresLabel.toString());
        }
    }

    @OnClick(R.id.sort_method_button)
    void handleSortByButtonClicked() {
        Intent intent = FilterSortMethodEditActivity.createIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
    void updateSortLabel() {
        // A null sort method reads "No Sorting"; otherwise the method's value string is shown.
        if (filter.getSortMethod() == null) {
            sortByTextView.setText("No Sorting");
        } else {
            sortByTextView.setText(filter.getSortMethod().getValue());
        }
    }

    @OnClick(R.id.music_scene_button)
    void handleMusicSceneButtonClicked() {
        Intent intent = FilterMusicSceneEditActivity.createIntent(this, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
    void updateLocationLabel() {
        // With no selected location the label keeps its previous text rather than being cleared.
        if (filter.getSelectedLocation() != null) {
            locationTextView.setText(filter.getSelectedLocation().getLabel());
        }
    }

    Filter loadFilter() {
        return FilterStore.initFilter(SharedPrefUtils.getFilterPreferences());
    }
    void reloadFilter() {
        filter = FilterStore.getFilter();
    }

    @OnClick(R.id.save_artist_edit_changes_button)
    void commitChanges() {
        // The filter persists itself, then RESULT_OK goes back to the caller before the screen
        // closes.
        filter.saveInPersistentStore(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

}
