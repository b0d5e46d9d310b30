/*
 * Turns a list of Show records into RecyclerView rows using one of three row layouts, fixed per
 * adapter by the layout resource given to the constructor. onCreateViewHolder inflates that layout
 * and picks the matching holder. onBindViewHolder attaches the shared tap callbacks and passes the
 * show at that position to the holder's bindItem. The main row holder reads the adapter's
 * userLocation to choose between a check-in marker and a distance label. Its artist area toggles
 * playback through the application's music service.
 */
package com.melratro.fender.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.MainApplication;
import com.melratro.fender.ParseResultCallback;
import com.melratro.fender.R;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.ShowLayoutActivity;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Song;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.PlayerView;
import com.melratro.fender.widget.RibbonView;
import com.melratro.fender.widget.StatusStyle;
import com.parse.ParseGeoPoint;

import java.util.List;

/**
 * The adapter uses the raw ViewHolder type, so onBindViewHolder casts each holder to
 * BindableViewHolder<Show>; every holder created here extends BindableViewHolder.
 */
public class ShowAdapter
        extends RecyclerView.Adapter {

    /**
     * Read only when a main row is bound, so a new value reaches rows bound afterwards.
     */
    public ParseGeoPoint userLocation;

    private Context context;
    private int layoutResId;
    private List<Show> shows;
    /**
     * Each callback here receives the tapped row's show. The list must not be null, because
     * bindViewHolder calls isEmpty on it.
     */
    List<ParseResultCallback<Show>> clickListeners;

    /**
     * Color and text are read from the application context on each call, so the style works
     * without an adapter instance; withBadge does not change the result.
     */
    public static final StatusStyle staffPickStyle = new StatusStyle() {
        @Override
        public int getColor() {
            return ContextCompat.getColor(MainApplication.getAppContext(), R.color.spray);
        }

        @Override
        public String getDescription(boolean withBadge) {
            return MainApplication.getAppContext().getString(R.string.show_staff_pick);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindViewHolder((BindableViewHolder<Show>)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createShowViewHolder(parent, viewType);
    }

    /**
     * The holder type follows layoutResId alone; viewType is not consulted.
     */
    public BindableViewHolder<Show> createShowViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView keeps
        // control of attaching the row.
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                this.layoutResId,
                parent,
                false
        );

        switch (this.layoutResId) {
            case R.layout.list_item_artist_upcoming_show:
                return new ArtistUpcomingShowViewHolder(view);
            case R.layout.list_item_venue_upcoming_show:
                // Only the venue holder receives the adapter's context, which it uses to open a
                // bottom sheet and start activities.
                return new VenueUpcomingShowViewHolder(view, this.context);
            case R.layout.list_item_show:
                return new MainShowViewHolder(view);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public ShowAdapter(int layoutResId,
                       List<Show> shows,
                       List<ParseResultCallback<Show>> clickListeners,
                       Context context) {
        super();
        this.context = context;
        this.layoutResId = layoutResId;
        this.shows = shows;
        this.clickListeners = clickListeners;
    }

    public void bindViewHolder(BindableViewHolder<Show> viewHolder, final int position) {
        // With callbacks present, this listener replaces the one the artist-upcoming holder set in
        // its constructor. For the venue holder it is itself replaced by the listener bindShow
        // sets, because bindItem runs afterwards.
        if (!this.clickListeners.isEmpty()) {
            viewHolder.itemView.setOnClickListener(view -> {
                // The position is read at tap time rather than captured at bind. A row shifted by
                // later inserts therefore reports the show now at its slot, and NO_POSITION, as
                // during removal, reports nothing.
                int currentPosition = viewHolder.getAdapterPosition();
                for (ParseResultCallback<Show> resultCallback: clickListeners) {
                    if (ShowAdapter.this.shows != null && currentPosition != RecyclerView.NO_POSITION) {
                        resultCallback.onObject(ShowAdapter.this.shows.get(currentPosition));
                    }
                }
            });
        }
        if (this.shows == null) {
            return;
        }
        viewHolder.bindItem(this.shows.get(position));
    }

    @Override
    public int getItemCount() {
        return this.shows == null ? 0 : this.shows.size();
    }


    /**
     * Row for a show in an artist's upcoming list. The bound show is stored as the item view's
     * tag, so the listener set once in the constructor finds the current show without being reset
     * on each bind.
     */
    static class ArtistUpcomingShowViewHolder extends BindableViewHolder {

        @Bind(R.id.show_icon_image)
        SimpleDraweeView showIconImage;
        @Bind(R.id.title_textview)
        TextView showName;
        @Bind(R.id.date_time_textview)
        TextView showDateTime;


        @Override
        public void bindItem(Object object) {
            this.bindShow((Show)object);
        }

        /**
         * The bound fields are used right after super(itemView), so the base constructor must
         * already have filled them. Text starts blank until the first bind.
         */
        public ArtistUpcomingShowViewHolder(View itemView) {
            super(itemView);
            this.showName.setText("");
            this.showDateTime.setText("");

            itemView.setOnClickListener(view -> {
                // The tag holds whatever bindShow last stored. When that is null, a dialog is
                // shown instead, and only if the context is a BaseActivity.
                Show show = (Show)view.getTag();
                if (show != null) {
                    Context c = ArtistUpcomingShowViewHolder.this.getContext();
                    c.startActivity(ShowLayoutActivity.createIntent(c, show, true));
                } else {
                    if (getContext() instanceof BaseActivity) {
                        GTDialog.show(
                                (BaseActivity)ArtistUpcomingShowViewHolder.this.getContext(),
                                "Invalid Show",
                                "Show doesn't exist"
                        );
                    }
                }
            });
        }

        public void bindShow(Show show) {
            // The tag is set before the null check, so a null show clears the stored show; the
            // visible text and icon keep their old values.
            this.itemView.setTag(show);

            if (show == null) {
                return;
            }

            String name;
            // The title falls back from show name to venue name, then to "Unknown". For example,
            // no name and venue "Hall" shows "Hall".
            if (show.getName() != null) {
                name = show.getName();
            } else {
                name = show.getVenueName();
            }
            this.showName.setText(name == null ? "Unknown" : name);

            if (show.getStartDate() != null) {
                // getStartDate only decides whether to format; the text itself comes from the
                // zoned start date.
                this.showDateTime.setText(DateTimeUtil.getRelativeDayString(show.getStartDateZoned(), null));
            } else {
                this.showDateTime.setText("");
            }

            if (show.getIconImage() != null && show.getIconImage().getUrl() != null) {
                this.showIconImage.setImageURI(Uri.parse(show.getIconImage().getUrl()));
            } else {
                // A null string clears the image, so a recycled row does not keep the previous
                // show's icon.
                this.showIconImage.setImageURI((String)null);
            }
        }
    }

    /**
     * Row for a show in a venue's upcoming list. It keeps the adapter's context and casts it to
     * Activity for the bottom sheet, so that path needs an Activity context.
     */
    static class VenueUpcomingShowViewHolder extends BindableViewHolder {

        private Context context;

        @Bind(R.id.venue_upcoming_artist_icon_imageview)
        SimpleDraweeView artistIconImage;
        @Bind(R.id.venue_upcoming_artist_textview)
        TextView artistName;
        @Bind(R.id.venue_upcoming_date_textview)
        TextView showDatetime;
        @Bind(R.id.upcoming_artist_info_icon)
        View upcomingArtistInfoIcon;


        @Override
        public void bindItem(Object object) {
            this.bindShow((Show)object);
        }

        public VenueUpcomingShowViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            Log.d("ShowAdapter", "init view holder");
            this.artistName.setText("");
            this.showDatetime.setText("");

        }

        public void bindShow(Show show) {

            // A null show leaves everything from the previous bind in place, including the old
            // click listener.
            if (show == null) {
                return;
            }

            this.artistName.setText(show.getArtistName() != null ? show.getArtistName() : "Unknown");
            this.showDatetime.setText(DateTimeUtil.getRelativeDayString(show.getStartDateZoned(), null));

            if (show.getArtistIconImage() != null && show.getArtistIconImage().getUrl() != null) {
                this.artistIconImage.setImageURI(Uri.parse(show.getArtistIconImage().getUrl()));
            } else {
                this.artistIconImage.setImageURI((String)null);
            }

            // The info icon shows only for a real artist. A missing or placeholder artist hides it
            // with GONE, so it takes no space.
            if (show.getArtist() != null && !show.getArtist().isPlaceholder()) {
                this.upcomingArtistInfoIcon.setVisibility(View.VISIBLE);
            } else {
                this.upcomingArtistInfoIcon.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and captures this show directly rather than
            // using a tag. With no artist a tap does nothing, a placeholder artist gets a dialog,
            // and otherwise a sheet offers the artist profile or the show details.
            this.itemView.setOnClickListener(view -> {
                if (show.getArtist() != null) {
                    if (show.getArtist().isPlaceholder()) {
                        if (this.getContext() instanceof BaseActivity) {
                            GTDialog.show(
                                    (BaseActivity)this.getContext(),
                                    "Artist Not Signed Up",
                                    "This artist is not yet signed up for MelraTro. Go to the show and tell them to get on board!"
                            );
                        }
                    } else {
                        new BottomSheet.Builder((Activity) context)
                                .title("Options")
                                .sheet(R.menu.show_options)
                                .listener((dialog, which) -> {
                                    switch (which) {
                                        case R.id.artist_profile:
                                            context.startActivity(ArtistProfileActivity.createIntent(
                                                    context,
                                                    show.getArtist(),
                                                    true
                                            ));
                                            break;

                                        case R.id.show_details:
                                            Intent i = ShowLayoutActivity.createIntent(context, show, false);
                                            context.startActivity(i);
                                            break;
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Non-static so it can read userLocation and call notifyDataSetChanged on the adapter that
     * created it.
     */
    class MainShowViewHolder extends BindableViewHolder {

        @Bind(R.id.show_artist_name_textview)
        TextView artistName;
        @Bind(R.id.show_name_textview)
        TextView showName;
        @Bind(R.id.show_datetime_textview)
        TextView showDatetime;
        @Bind(R.id.show_poster_imageview)
        SimpleDraweeView showPosterImage;
        @Bind(R.id.show_artist_icon_imageview)
        SimpleDraweeView artistIconImage;
        @Bind(R.id.show_distance_textview)
        TextView showDistance;
        @Bind(R.id.checkin_placemark)
        ImageView checkinPlacemark;
        @Bind(R.id.player_view)
        PlayerView playerView;
        @Bind(R.id.staff_pick_ribbon)
        RibbonView staffPickRibbon;

        @Override
        public void bindItem(Object object) {
            this.bindShow((Show)object);
        }

        public MainShowViewHolder(View itemView) {
            super(itemView);
            this.artistName.setText("");
            this.showName.setText("");
            this.showDatetime.setText("");
            this.showDistance.setText("");
            this.staffPickRibbon.setVisibility(View.GONE);
        }

        public void bindShow(Show show) {
            if (show == null) {
                return;
            }

            this.artistName.setText(show.getArtistName() != null ? show.getArtistName() : "Unknown");
            this.showName.setText(show.getName() != null ? show.getName() : "Unknown");
            this.showDatetime.setText(DateTimeUtil.getRelativeDayString(show.getStartDateZoned(), null));

            // Within the configured proximity the check-in marker replaces the distance text;
            // otherwise the marker hides and the formatted distance shows. Both branches set both
            // visibilities, so recycled rows carry no stale state.
            if (show.isWithinCheckInLocationRange(
                    ShowAdapter.this.userLocation,
                    GTParseConfig.getNearbyProximityThresholdMiles())) {
                this.showDistance.setVisibility(View.GONE);
                this.checkinPlacemark.setVisibility(View.VISIBLE);
            } else {
                this.showDistance.setVisibility(View.VISIBLE);
                this.checkinPlacemark.setVisibility(View.GONE);

                this.showDistance.setText(LocationUtil.getFormattedDistanceBetweenGeopoints(
                        ShowAdapter.this.userLocation, show.getLocation())
                );
            }

            if (show.getPosterImage() != null) {
                this.showPosterImage.setImageURI(Uri.parse(show.getPosterImage().getUrl()));
            } else {
                this.showPosterImage.setImageURI((String)null);
            }

            if (show.getArtistIconImage() != null && show.getArtistIconImage().getUrl() != null) {
                this.artistIconImage.setImageURI(Uri.parse(show.getArtistIconImage().getUrl()));
            } else {
                this.artistIconImage.setImageURI((String) null);
            }

            this.staffPickRibbon.setVisibility(View.GONE);

            // The song may be null, which artistInfo treats as nothing to play.
            this.playerView.setSong(show.getSong());


            // The tag is set last and only for a non-null show, so artistInfo sees the show from
            // the most recent complete bind.
            this.itemView.setTag(show);
        }

        /**
         * If the song matches the service's current one, a tap pauses it or resumes it. A
         * different song pauses the current one, turns shuffle off and starts the new one. Every
         * row is then rebound so the player views can reflect the change.
         */
        private void playSong(Song s, Boolean isRecursiveTapRetry) {
            if (s != null) {
                MusicPlayerService service = MainApplication.musicService;
                if (service != null) {
                    if (s.equals(service.getCurrentSong())) {
                        if (service.isPlaying()) {
                            service.pausePlayback();
                        } else {
                            service.resume();
                        }
                    } else {
                        service.pausePlayback();
                        service.setShuffle(false);
                        service.play(s, true);
                    }
                    ShowAdapter.this.notifyDataSetChanged();
                } else {
                    // With no service yet, the first attempt binds it and retries once 250 ms
                    // later with isRecursiveTapRetry true. If the service is still missing, a
                    // toast is shown rather than another retry, so each tap makes at most two
                    // attempts.
                    Log.w("ShowAdapter", "Service is unbound while trying to play song: " + s.getObjectId());

                    if (isRecursiveTapRetry) {
                        Toast.makeText(
                                ShowAdapter.this.context,
                                "Player not available on this version of Android",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        // Bind the player service, then retry once after a short delay
                        MainApplication.bindMusicService(MainApplication.getAppContext());
                        new Handler().postDelayed(() -> {
                            playSong(s, true);
                        }, 250);
                    }
                }
            } else {
                Log.w("ShowAdapter", "Song is null for position");
            }
        }

        /**
         * Reached through the binder's debounced listener. A placeholder artist gets the sign-up
         * dialog; otherwise the row's song, if any, is toggled; a null tag does nothing.
         */
        @OnClick(R.id.artist_info_view)
        public void artistInfo() {
            Show show = (Show) this.itemView.getTag();
            if (show != null) {
                if (show.getArtist() != null && show.getArtist().isPlaceholder()) {
                    if (this.getContext() instanceof BaseActivity) {
                        GTDialog.show(
                                (BaseActivity) this.getContext(),
                                "Artist Not Signed Up",
                                "This artist is not yet signed up for MelraTro. Go to the show and tell them to get on board!"
                        );
                    }

                } else if (show.getSong() != null) {
                    this.playSong(show.getSong(), false);
                }
            }
        }
    }
}
