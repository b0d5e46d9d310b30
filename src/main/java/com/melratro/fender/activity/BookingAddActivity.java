/*
 * Hosts a multi-page booking form in a view pager, either for a general posting or for an event
 * with a chosen artist. createIntent posts a sticky event carrying the user and artist.
 * handlePostingAddEvent removes that event, picks a Posting when no artist is given or an Event
 * bound to the artist, and builds the pager adapter. Back lets the current page's fragment react
 * and then steps one page back; on the first page it asks before discarding. Result codes 4 and 5
 * from screens it starts are passed on to this activity's caller before it finishes.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.bookingadd.BookingAddPagerAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.melratro.fender.util.BackButtonSupport;
import com.melratro.fender.view.GTNonSwipeableViewPager;
import com.melratro.fender.widget.GTToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookingAddActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    public GTToolbar toolbar;

    @Bind(R.id.posting_add_root_view_pager)
    public GTNonSwipeableViewPager pager;

    @Bind(R.id.cancel_button)
    View cancelButton;

    /**
     * Holds the Posting or Event chosen in handlePostingAddEvent; null until then.
     */
    public Evented event;
    public User user;
    public Artist artist;

    //
    // Factory method to create an intent.
    //
    public static Intent createIntent(Context context, User user, Artist artist) {

        // Passes the user and artist through a sticky event instead of intent extras; artist may
        // be null for a plain posting.
        EventBus
                .getDefault()
                .postSticky(new BookingAddEvent(user, artist));

        return new Intent(context, BookingAddActivity.class);
    }

    private static class BookingAddEvent {

        private Artist artist;
        private User user;

        // Constructor
        public BookingAddEvent(User user, Artist artist) {

            this.user = user;
            this.artist = artist;
        }

    }

    /***********************************************
     * Lifecycle methods
     *
     ***********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting_add);

        toolbar.hideIcon();

        // Ignores taps while the activity is finishing or destroyed, so the discard dialog does
        // not open on a closing window.
        cancelButton.setOnClickListener(v -> {
            if (!isDestroyed() && !isFinishing()) {
                confirmDiscard();
            }
        });

        // NB: 1 = number of pages offset from the selected page.
        pager.setOffscreenPageLimit(1);

        // Pan the layout when the keyboard shows itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlePostingAddEvent(BookingAddEvent event) {
        // Removing the sticky event stops it from being delivered again on a later registration.
        EventBus.getDefault()
                .removeStickyEvent(BookingAddEvent.class);
        handOff = event;

        this.artist = event.artist;

        // No artist means an open posting; with an artist, the form books that artist directly as
        // an Event.
        if (this.artist == null) {
            this.event = new Posting();
        } else {
            // Booking flow using an `Evented` object.
            this.event = new Event().setArtist(this.artist);
        }

        this.user = event.user;

        // The adapter receives the artist and user as they came in, and either may be null.
        BookingAddPagerAdapter adapter =
                new BookingAddPagerAdapter(getSupportFragmentManager(), artist, user);
        pager.setAdapter(adapter);
    }

    /***********************************************
     * Activity lifecycle.
     *
     ***********************************************/
    @Override
    public void onBackPressed() {
        int pos = pager.getCurrentItem();

        // On the first page, ask before discarding.
        if (pos == 0) {
            confirmDiscard();

        } else {
            // For example, on page 2 the page-2 fragment handles the press and the pager then
            // moves to page 1; the cast requires every page after the first to implement
            // BackButtonSupport.
            BackButtonSupport frag = (BackButtonSupport)
                    (((BookingAddPagerAdapter) pager.getAdapter()).getItem(pos));
            // Let the fragment handle a backpress.
            frag.handleBackButtonPress();
            pager.setCurrentItem(pos - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 4 and 5 end the whole flow and go on to the caller; any other code keeps the form
        // open.
        if (resultCode == 4 || resultCode == 5) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Discard finishes without setting a result; No leaves the form as it is.
     */
    public void confirmDiscard() {

        String title = "Discard?";
        String content = "Are you sure you want to discard this message?";

        GTDialog.show(
                this,
                title,
                content,
                view -> finish(),
                view -> {
                    // no-op
                },
                "Discard",
                "No",
                GTDialog.DialogType.WARNING);
    }

}
