/*
 * Lists shows using one of three row kinds, picked at construction by ShowLayout, and forwards row
 * taps to ShowListener.onShowClick. In the SHOWS_SECTION layout the banner holders get this
 * adapter as their SongPlayListener. A play request from a row then toggles or starts playback on
 * the app-wide MusicPlayerService and redraws every row. If the service is not bound, the adapter
 * binds it and retries once after 250 ms, then shows a toast if it is still missing. A null show
 * list counts as zero rows.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Song;
import com.melratro.fender.util.Log;
import com.melratro.fender.viewholder.ShowBannerViewHolder;
import com.melratro.fender.viewholder.ShowViewHolder;
import com.parse.ParseGeoPoint;

import java.util.List;

public class ShowsAdapter extends BaseListAdapter<BindableViewHolder<Show>> implements SongAdapter.SongPlayListener {
    List<Show> shows;
    Context context;
    ShowListener showListener;
    /**
     * Set to true at start and during retry. It is cleared only after a listener has received
     * onRefresh.
     */
    public boolean loading = true;

    /**
     * Fixed at construction, this decides which holder onCreateViewHolder builds for every row.
     */
    ShowLayout layout;

    /**
     * Read only when a banner holder is created, so setLocation reaches only holders created
     * afterwards.
     */
    private ParseGeoPoint location;

    public ShowsAdapter(Context context, ShowListener showListener, ShowLayout layout) {
        this.context = context;
        this.showListener = showListener;
        this.layout = layout;
        showLoading();
    }

    public interface ShowListener {
        void onShowClick(Show show);
        void onRefresh();
    }

    public enum ShowLayout {
        SHOWS_SECTION,
        ARTIST_PROFILE,
        SHOW_LAYOUT
    }

    @Override
    public void onPlayRequested(Song song) {
        playOrRetry(song, false);
    }

    /**
     * retry false is the first attempt and true is the delayed second one. The second attempt
     * gives up with a toast instead of binding again, so at most one retry is scheduled per
     * request.
     */
    private void playOrRetry(Song song, Boolean retry) {
        if (song != null) {
            MusicPlayerService musicPlayerService = MainApplication.musicService;
            if (musicPlayerService != null) {
                // Requesting the song the service already holds toggles pause and resume. A
                // different song pauses the current one, turns shuffle off and plays the new one.
                if (song.equals(musicPlayerService.getCurrentSong())) {
                    if (musicPlayerService.isPlaying()) {
                        musicPlayerService.pausePlayback();
                    } else {
                        musicPlayerService.resume();
                    }
                } else {
                    musicPlayerService.pausePlayback();
                    musicPlayerService.setShuffle(false);
                    musicPlayerService.play(song, true);
                }
                // Redraws every row so that each row's play state follows the change.
                notifyDataSetChanged();
            } else {
                Log.w("ShowsDataSource", "Service is unbound while trying to play song: "+song.getObjectId());
                if (retry) {
                    Toast.makeText(context, "Player not available on this version of Android", Toast.LENGTH_SHORT).show();
                } else {
                    // Binds the service, then runs this method again 250 ms later with retry set,
                    // by which time the static field may be filled.
                    MainApplication.bindMusicService(MainApplication.getAppContext());
                    // A Handler built without arguments uses the calling thread's Looper, so this
                    // must run on a thread that has one, such as the main thread.
                    new Handler().postDelayed(() -> {
                        playOrRetry(song, true);
                    }, 250);
                }
            }
        } else {
            Log.w("ShowsDataSource", "Song is null for position");
        }
    }

    public void setLocation(ParseGeoPoint location) {
        this.location = location;
    }

    @Override
    public void retry() {
        loading = true;
        if (showListener != null) {
            showListener.onRefresh();
            loading = false;
        }
    }

    @Override
    public BindableViewHolder<Show> onCreateViewHolder(ViewGroup parent, int viewType) {
        // SHOWS_SECTION gets banner rows with song playback and SHOW_LAYOUT gets venue-upcoming
        // rows. ARTIST_PROFILE, the remaining value, gets artist-upcoming rows.
        if (layout == ShowLayout.SHOWS_SECTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_show, parent, false);
            // The click lambdas call showListener with no null check, so a listener must be
            // supplied whenever rows can be tapped.
            return new ShowBannerViewHolder(view, location, (show) -> {
                showListener.onShowClick(show);
            }, this);
        } else if (layout == ShowLayout.SHOW_LAYOUT) {
            return new ShowViewHolder(parent, ShowViewHolder.ShowType.VENUE_UPCOMING, (show) -> {
                showListener.onShowClick(show);
            });
        } else {
            return new ShowViewHolder(parent, ShowViewHolder.ShowType.ARTIST_UPCOMING, (show) -> {
                showListener.onShowClick(show);
            });
        }
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Show> viewHolder, int position) {
        Show show = null;
        // A position outside the list, or a null list, leaves the holder unbound.
        if (shows != null && position < shows.size()) {
            show = shows.get(position);
            viewHolder.bindItem(show);
        }
    }

    @Override
    public int getItemCount() {
        if (shows != null) {
            return shows.size();
        } else {
            return 0;
        }
    }

    public void setShows(List<Show> shows) {
        this.shows = shows;
        showData();
    }

    /**
     * Drops the current shows before a reload.
     */
    public void clear() {
        // Sets the list to null rather than to an empty list. getItemCount and onBindViewHolder
        // both treat null as no rows.
        this.shows = null;
        notifyDataSetChanged();
    }

    /**
     * ERROR offers Reload, and READY, the empty-list text, has no action label.
     */
    public enum VenueShowsState implements EmptyStateText {
        LOADING("Loading Shows...", null, null),
        ERROR("Error Loading Shows.", null, "Reload"),
        READY("No upcoming shows at this venue.", null, null);

        private final String title;
        private final String message;
        private final String actionLabel;

        VenueShowsState(String title, String message, String actionLabel) {
            this.title = title;
            this.message = message;
            this.actionLabel = actionLabel;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return message;
        }

        @Override
        public String getActionLabel() {
            return actionLabel;
        }
    }

    /**
     * Holds the same texts as VenueShowsState, worded for an artist.
     */
    public enum ArtistShowsState implements EmptyStateText {
        LOADING("Loading Shows...", null, null),
        ERROR("Error Loading Shows.", null, "Reload"),
        READY("No upcoming shows for this artist.", null, null);

        private final String title;
        private final String message;
        private final String actionLabel;

        ArtistShowsState(String title, String message, String actionLabel) {
            this.title = title;
            this.message = message;
            this.actionLabel = actionLabel;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return message;
        }

        @Override
        public String getActionLabel() {
            return actionLabel;
        }
    }

}
