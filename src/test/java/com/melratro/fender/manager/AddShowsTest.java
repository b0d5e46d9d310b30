/*
 * Drives a manager's add-shows flow under Robolectric against records created through Backend and
 * the Managers helpers. Each test registers a manager with one artist and seeds venues and shows,
 * adding every id it creates to the three lists. It then walks from the dashboard into
 * ShowAddActivity and moves through its pagers: venue selection on the root pager, then date,
 * start time and summary on the details pager. Finally it queries the saved Show records. tapDay
 * turns a date into touch coordinates by rebuilding the calendar's seven-column grid, and picker
 * locates the time picker inside the shown dialog. tearDown deletes shows, then venues, then
 * artists.
 */
package com.melratro.fender.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter;
import com.melratro.fender.widget.CalendarView;
import com.melratro.fender.widget.datetimepicker.time.RadialPickerLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** Add shows: recent venue, several dates on the calendar, a start time, the summary and Submit. */
@RunWith(RobolectricTestRunner.class)
public class AddShowsTest {

    /**
     * show() and the final query read artists.get(0) and venues.get(0), so the artist and the
     * first venue must be created before them.
     */
    private final List<String> artists = Managers.ids();
    private final List<String> venues = Managers.ids();
    private final List<String> shows = Managers.ids();

    @After
    public void tearDown() throws Exception {
        Managers.deleteAll("Show", shows);
        Managers.deleteAll("Venue", venues);
        Managers.deleteAll("Artist", artists);
        Screens.newProcess();
    }

    private String venue(String name) throws Exception {
        // normalizedName is the lower-cased name. This venue is approved and has a location,
        // unlike the search test's other two venues.
        String id = Backend.create("Venue", new JSONObject().put("name", name).put("normalizedName", name.toLowerCase())
                .put("approved", true).put("timeZone", "America/Los_Angeles")
                .put("location", Managers.geo(32.7157, -117.1611))).getString("objectId");
        venues.add(id);
        return id;
    }

    /**
     * Always uses the first artist and the first venue ids, whatever names are passed. A prior
     * show at the venue is what the first test relies on to list it among recent venues.
     */
    private void show(String artistName, String venueName, long startMillis) throws Exception {
        shows.add(Backend.create("Show", new JSONObject().put("name", venueName)
                .put("artist", Backend.pointer("Artist", artists.get(0))).put("artistName", artistName)
                .put("venue", Backend.pointer("Venue", venues.get(0))).put("venueName", venueName)
                .put("startDate", Managers.date(startMillis)).put("visible", 1)).getString("objectId"));
    }

    /** Dashboard -> Add Upcoming Shows -> ADD SHOWS. */
    private ShowAddActivity addShows() {
        // A failing assert means no activity started within 15 s. The cast fails if a different
        // screen was started.
        Activity list = Managers.open(Managers.dashboard(), "Add Upcoming Shows");
        Managers.action(list);
        android.content.Intent next = Managers.nextActivity(15000);
        assertTrue(String.valueOf(next), next != null);
        return (ShowAddActivity) Screens.start(next);
    }

    private static View page(ShowAddActivity activity, ShowDetailsPagerAdapter.ShowDetailsStep step) {
        ShowDetailsPagerAdapter adapter = (ShowDetailsPagerAdapter) activity
                .getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS).getAdapter();
        // Pages are indexed by the step's position; getView returns null if that page's view has
        // not been created.
        return adapter.pages[step.getPosition()].getView();
    }

    private static void tapButton(View page) {
        page.findViewById(R.id.questionnaire_action_button).performClick();
        Screens.waitFor(() -> true, 10);
    }

    /** A finger tap on the calendar's cell of that day (this month from the top, next month below it). */
    private static void tapDay(CalendarView calendar, Calendar day) {
        // Cells are one seventh of the width wide and 1.4 times that high. For example, a 700 px
        // calendar has cells of 100 × 140.
        float cellWidth = calendar.getWidth() / 7f;
        float cellHeight = cellWidth * 1.4f;
        Calendar now = Calendar.getInstance();
        float top = 0;
        // A day outside the current month is assumed to be in the next month, drawn below the
        // current one, so its grid starts after the current month's height.
        if (day.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            top = monthHeight(now, cellHeight);
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int firstDow = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Continuing the example: the 10th of a month whose 1st is a Wednesday gives firstDow 3
        // and cell 12. That yields x = (5 + 0.5) × 100 = 550 and y = top + (1 + 1.5) × 140 = top +
        // 350.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + firstDow;
        float x = (cell % 7 + 0.5f) * cellWidth;
        // The extra row in 1.5 skips the grid's header row, and the half centres the tap.
        // Subtracting scrollY maps content coordinates to what is on screen.
        float y = top + (cell / 7 + 1.5f) * cellHeight - calendar.getScrollY();
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a single tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static float monthHeight(Calendar month, float cellHeight) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the leading blank cells plus the days. For example, a 31-day month starting on a
        // Friday gives 5 + 31 = 36 cells.
        int cells = first.getActualMaximum(Calendar.DATE) + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The 1 adds the header row: ceil(1 + 36/7) = ceil(6.14) = 7 rows, or 980 px with 140 px
        // cells, truncated to whole pixels.
        return (int) (cellHeight * Math.ceil(1 + cells / 7.0f));
    }

    /**
     * Searches depth first and returns the first RadialPickerLayout in child order, or null.
     */
    private static RadialPickerLayout picker(View view) {
        if (view instanceof RadialPickerLayout) {
            return (RadialPickerLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadialPickerLayout found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recentVenueTwoDatesStartTimeSubmitSavesOneShowPerDate() throws Exception {
        long n = System.nanoTime();
        String artist = "Adds" + n;
        Managers.manager(artists, Managers.artist(artist, true));
        String hall = "Hall" + n;
        venue(hall);
        // The L matters here, because 40 × 86,400,000 = 3,456,000,000 exceeds the int range. This
        // show is also one of the three counted at the end.
        show(artist, hall, System.currentTimeMillis() + 40 * 86400000L);

        ShowAddActivity add = addShows();
        assertTrue(Screens.texts(add).toString(), Managers.shows(add, hall, 15000));
        Managers.tapText(add, hall);
        // Choosing a venue moves the root pager from page 0 to page 1.
        assertTrue(Screens.texts(add).toString(), Screens.waitFor(() -> add.getPage(ShowAddActivity.ShowAddPage.ROOT).getCurrentItem() == 1, 20000));
        assertTrue(Screens.texts(add).contains("Select Show Dates"));

        View datePage = page(add, ShowDetailsPagerAdapter.ShowDetailsStep.SHOW_DATE);
        CalendarView calendar = (CalendarView) datePage.findViewById(R.id.calendar);
        Screens.waitFor(() -> calendar.getWidth() > 0, 2000);
        Calendar day1 = Calendar.getInstance();
        day1.add(Calendar.DAY_OF_MONTH, 1);
        Calendar day2 = (Calendar) day1.clone();
        // If tomorrow is the month's last day, both days move into the next month. For example, on
        // Jan 30 the days become Feb 1 and Feb 2; otherwise they are tomorrow and the day after.
        // Either way both fall in the same month.
        if (day1.get(Calendar.DAY_OF_MONTH) == day1.getActualMaximum(Calendar.DATE)) {
            day1.add(Calendar.DAY_OF_MONTH, 1);
            day2.add(Calendar.DAY_OF_MONTH, 1);
        }
        day2.add(Calendar.DAY_OF_MONTH, 1);
        tapDay(calendar, day1);
        tapDay(calendar, day2);
        assertEquals(2, calendar.getSelection().size());
        assertTrue(datePage.findViewById(R.id.questionnaire_action_button).isEnabled());
        tapButton(datePage);

        View timePage = page(add, ShowDetailsPagerAdapter.ShowDetailsStep.SHOW_START_TIME);
        assertEquals(1, add.getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS).getCurrentItem());
        timePage.performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        // 21:15 on the 24-hour picker must show as 9:15 with PM.
        picker(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setTime(21, 15);
        Managers.tapInDialog("OK");
        assertTrue(Screens.texts(timePage).toString(), Screens.texts(timePage).contains("9:15"));
        assertTrue(Screens.texts(timePage).contains("PM"));
        tapButton(timePage);

        View summary = page(add, ShowDetailsPagerAdapter.ShowDetailsStep.SHOW_DETAILS_SUMMARY);
        assertEquals(2, add.getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS).getCurrentItem());
        // The summary lists the venue once per chosen date, so two dates give at least two
        // occurrences.
        assertTrue(Screens.texts(summary).toString(), Screens.waitFor(() -> java.util.Collections.frequency(Screens.texts(summary), hall) >= 2, 5000));
        tapButton(summary);
        assertTrue(Screens.waitFor(add::isFinishing, 20000));

        JSONArray saved = Backend.query("Show", new JSONObject().put("artist", Backend.pointer("Artist", artists.get(0)))).getJSONArray("results");
        // Three shows means the seeded one plus one per tapped date.
        assertEquals(saved.toString(), 3, saved.length());
        int added = 0;
        for (int i = 0; i < saved.length(); i++) {
            JSONObject s = saved.getJSONObject(i);
            shows.add(s.getString("objectId"));
            // shows.get(0) is the seeded show's id because it was added first, so every other
            // record is a newly added show.
            if (!s.getString("objectId").equals(shows.get(0))) {
                added++;
                assertEquals(hall, s.getString("venueName"));
                assertEquals(venues.get(0), s.getJSONObject("venue").getString("objectId"));
                assertEquals(artist, s.getString("artistName"));
                java.time.ZonedDateTime start = java.time.Instant.parse(s.getJSONObject("startDate").getString("iso"))
                        .atZone(java.time.ZoneId.of("America/Los_Angeles"));
                assertEquals(21, start.getHour());
                assertEquals(15, start.getMinute());
            }
        }
        assertEquals(2, added);
    }

    @Test
    public void unapprovedArtistCannotAddShows() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("Pending" + n, false));
        Activity list = Managers.open(Managers.dashboard(), "Add Upcoming Shows");
        Managers.action(list);
        assertTrue(Screens.texts(list).toString(), Managers.shows(list, "Adding shows is only available to approved MelraTro artists.", 15000));
        // A null here means the button started no activity within 500 ms.
        assertEquals(null, Managers.nextActivity(500));
    }

    @Test
    public void nameSearchFindsApprovedVenuesOnlyAndAVenueWithoutLocationIsRefused() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("Search" + n, true));
        String approved = "Room" + n;
        venue(approved);
        // Unapproved and without a location, this venue must not appear in search results.
        venues.add(Backend.create("Venue", new JSONObject().put("name", "Hidden Room" + n)
                .put("normalizedName", "hidden room" + n).put("approved", false)).getString("objectId"));
        // Approved but without a location, this venue is listed but refused when picked.
        venues.add(Backend.create("Venue", new JSONObject().put("name", "Nowhere Room" + n)
                .put("normalizedName", "nowhere room" + n).put("approved", true)).getString("objectId"));

        ShowAddActivity add = addShows();
        // No recent venues: the placeholder leads to the search.
        assertTrue(Screens.texts(add).toString(), Managers.shows(add, "Tap here to search for the venue where your gigs are taking place.", 15000));
        add.searchVenueButton.performClick();
        Screens.waitFor(() -> true, 10);
        // Tapping the placeholder hides the button and switches to the search.
        assertEquals(View.GONE, add.searchVenueButton.getVisibility());
        assertTrue(Screens.texts(add).contains("Search Venues"));
        com.melratro.fender.fragment.showadd.ShowAddSearchVenueFragment search =
                (com.melratro.fender.fragment.showadd.ShowAddSearchVenueFragment) ((com.melratro.fender.adapter.showadd.VenuePagerAdapter)
                        add.getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_VENUE_SELECTION).getAdapter()).pages[1];
        // Each venue's normalizedName contains the lower-case query "room" + n.
        search.searchVenueEditText.setText("room" + n);
        assertTrue(Screens.texts(add).toString(), Managers.shows(add, approved, 15000));
        Screens.waitFor(() -> Screens.texts(add).contains("Nowhere Room" + n), 5000);
        assertTrue(Screens.texts(add).contains("Nowhere Room" + n));
        assertTrue(!Screens.texts(add).contains("Hidden Room" + n));

        Managers.tapText(add, "Nowhere Room" + n);
        assertTrue(Screens.dialogTexts().toString(), Screens.waitFor(() -> Screens.dialogTexts().contains("Please provide a more specific location."), 5000));
        // The refused venue leaves the root pager on the venue page.
        assertEquals(0, add.getPage(ShowAddActivity.ShowAddPage.ROOT).getCurrentItem());
    }
}
