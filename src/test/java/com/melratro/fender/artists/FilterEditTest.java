/*
 * Robolectric test of the filter editor against the Artists page. A DJ and a band are seeded and
 * both must show first; then the DJ toggle and the "New" sort are saved, and the page must drop
 * the band but keep the DJ. The editor's result is handed to main by hand with receiveResult, and
 * the saved Filter is read back from shared preferences. A second edit toggles band and leaves
 * through the toolbar icon, which must leave the stored formats as they were.
 */
package com.melratro.fender.artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.filteredit.FilterEditActivity;
import com.melratro.fender.activity.filteredit.FilterSortMethodEditActivity;
import com.melratro.fender.fragment.ArtistsSectionFragment;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.SortMethod;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit the filter (formats, sort), Save and the Artists page follows; the toolbar icon discards. */
@RunWith(RobolectricTestRunner.class)
public class FilterEditTest {

    private final ArtistData data = new ArtistData();

    @After
    public void tearDown() throws Exception {
        data.delete();
        Screens.newProcess();
    }

    @Test
    public void savedFilterNarrowsTheArtistsPage() throws Exception {
        String dj = "Deejay " + data.tag;
        String band = "Banders " + data.tag;
        data.artist("Deejay", "dj", "electronic", 0.01, null);
        data.artist("Banders", "band", "rock", 0.02, null);
        Backend.signUp("filter");
        Activity main = ArtistData.main();
        RecyclerView list = BrowseArtistsTest.openArtists(main);
        data.deviceAt(0, 0);
        ArtistData.answerPermission(ArtistData.fragment(main, ArtistsSectionFragment.class), 100, true);
        // Both rows must appear before any filtering, so the band's later absence comes from the
        // saved filter.
        assertTrue(Screens.waitFor(() -> ArtistData.rows(list).contains(band) && ArtistData.rows(list).contains(dj), 20000));

        ArtistData.fragment(main, ArtistsSectionFragment.class).getView().findViewById(R.id.fab).performClick();
        Intent edit = Screens.nextStarted(5000);
        assertEquals(FilterEditActivity.class.getName(), edit.getComponent().getClassName());
        // A controller rather than Screens.start, so pause().resume() can redraw the screen after
        // the sort picker closes.
        org.robolectric.android.controller.ActivityController<FilterEditActivity> controller =
                org.robolectric.Robolectric.buildActivity(FilterEditActivity.class, edit).setup();
        Activity filter = controller.get();
        // Turning on the DJ format; the saved formats later equal the single value "dj".
        ArtistData.tap(filter.findViewById(R.id.filter_dj_toggle_button));

        // Empties the queue of started activities so the next nextStarted returns the sort picker;
        // the body is empty because each condition check consumes one intent.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            // earlier starts, already seen
        }
        ArtistData.tap(filter.findViewById(R.id.sort_method_button));
        Intent sort = Screens.nextStarted(5000);
        assertEquals(FilterSortMethodEditActivity.class.getName(), sort.getComponent().getClassName());
        Activity sorts = Screens.start(sort);
        RecyclerView sortList = (RecyclerView) sorts.findViewById(R.id.filter_select_recycler_view);
        assertTrue(ArtistData.rows(sortList).toString(), ArtistData.rows(sortList).contains("New"));
        // Choosing "New" in the picker is later read back as SortMethod.NEWEST.
        ArtistData.row(sortList, "New").findViewById(R.id.filter_item_check_box).performClick();
        sorts.finish();
        // pause().resume() makes the editor show the sort just picked.
        controller.pause().resume();
        assertTrue(Screens.texts(filter).contains("New"));

        ArtistData.tap(filter.findViewById(R.id.save_artist_edit_changes_button));
        assertTrue(filter.isFinishing());
        // Save finishes the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Robolectric does not deliver results between activities by itself, so the result is fed
        // to main with the intent that started the editor.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);

        // After the result, the page reloads until the band is gone and the DJ remains.
        assertTrue(Screens.waitFor(() -> !ArtistData.rows(list).contains(band) && ArtistData.rows(list).contains(dj), 20000));
        Filter saved = new Filter(SharedPrefUtils.getFilterPreferences());
        assertEquals(SortMethod.NEWEST, saved.getSortMethod());
        assertEquals(java.util.Collections.singleton("dj"), saved.getSelectedFormats());

        // The toolbar icon closes without saving.
        ArtistData.fragment(main, ArtistsSectionFragment.class).getView().findViewById(R.id.fab).performClick();
        Activity again = Screens.start(Screens.nextStarted(5000));
        ArtistData.tap(again.findViewById(R.id.filter_band_toggle_button));
        // The icon comes from the shared ResourceIds package, inside the editor's toolbar view.
        again.findViewById(R.id.toolbar).findViewById(ResourceIds.id.toolbarIcon).performClick();
        assertTrue(again.isFinishing());
        // The band toggle was never saved, so the stored formats are still only "dj".
        assertEquals(java.util.Collections.singleton("dj"),
                new Filter(SharedPrefUtils.getFilterPreferences()).getSelectedFormats());
    }
}
