/*
 * Lists songs and starts, pauses or resumes them through the shared MusicPlayerService. The
 * constructor starts the QueryFactory's query in the background. onSongsLoaded reports each result
 * to the ParseResultCallback and, on success, replaces the list. SongListType picks the layout:
 * ARTIST_PROFILE puts a YouTube header row before the songs, which shifts song positions by one,
 * while FAVORITES_SECTION uses SongViewHolder rows only. Row clicks and play requests go to
 * playSong, which can hand the whole current list to the service as its playlist.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.MainApplication;
import com.melratro.fender.ParseResultCallback;
import com.melratro.fender.QueryFactory;
import com.melratro.fender.R;
import com.melratro.fender.activity.YoutubeActivity;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.viewholder.SongViewHolder;
import com.melratro.fender.widget.PlayerView;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private static final String TAG = SongAdapter.class.getSimpleName();
    private final ParseResultCallback<Song> listener;
    private final Artist artist;
    /**
     * Set once in the constructor; it decides the header row, the view types and which holders
     * onCreateViewHolder builds.
     */
    SongListType listType;
    SongPlayListener playListener;
    Context context;
    QueryFactory queryFactory;
    private List<Song> songs;
    /**
     * Read once in the constructor. When it is null, liking does nothing and every heart shows
     * gray.
     */
    private User currentUser;

    public SongAdapter(SongListType listType, Context context, Artist artist, ParseResultCallback<Song> listener, QueryFactory<Song> factory) {
        super();
        this.context = context;
        this.listener = listener;
        this.artist = artist;

        this.listType = listType;

        songs = new ArrayList<>();
        currentUser = User.getCurrentUser();
        // Given to each SongViewHolder, so its play control reuses playSong with isRetry false.
        playListener = song -> playSong(this.context, song, false);
        this.queryFactory = factory;
        // Loading starts as soon as the adapter exists; refresh reruns the same query.
        loadSongs();
    }

    private void loadSongs() {
        // A null factory or a null query skips loading quietly: the list stays as it was and the
        // listener is not called.
        if (queryFactory == null) {
            return;
        }

        ParseQuery query = queryFactory.create();
        if (query == null) {
            return;
        }

        query.findInBackground(new SongQueryCallback(this));
    }

    final void onSongsLoaded(List songs, ParseException e) {
        // The listener hears every result, errors and null lists included, but the list is
        // replaced only for a non-null result with no error.
        if (listener != null) {
            listener.onResults(songs, e);
        }

        if (e != null) {
            Log.e(TAG, "Error loading songs", e);
            return;
        }

        if (songs == null) {
            Log.e(TAG, "Song list is null");
            return;
        }

        this.songs = songs;
        notifyDataSetChanged();
    }

    public void refresh() {
        loadSongs();
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (listType) {
            case ARTIST_PROFILE:
                // getItemViewType returns 1 only for position 0 in ARTIST_PROFILE, so the header
                // is always the first row.
                if (viewType == 1/* Header Type */) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_container, parent, false);
                    return new ArtistProfileYoutubeViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_artist_profile_song, parent, false);
                    return new ArtistProfileSongViewHolder(view);
                }
            case FAVORITES_SECTION:
                return new SongViewHolder(parent, item -> {
                    if (listener != null) {
                        listener.onObject(item);
                    }
                }, playListener);
        }

        // Reached only by a SongListType that has no case above.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.listType == SongListType.ARTIST_PROFILE && position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, final int position) {
        if (songs == null) {
            return;
        }

        if (this.listType == SongListType.ARTIST_PROFILE && holder instanceof ArtistProfileSongViewHolder) {
            // Position 0 is the header, so song rows read one index back: row 1 shows songs[0].
            Song song = songs.get(position - 1);
            ((ArtistProfileSongViewHolder) holder).bindSong(song);
        } else if (this.listType == SongListType.ARTIST_PROFILE && holder instanceof ArtistProfileYoutubeViewHolder) {
            ((ArtistProfileYoutubeViewHolder) holder).bindArtist(this.artist);
        } else if (holder instanceof SongViewHolder) {
            Song song = songs.get(position);
            ((SongViewHolder) holder).bindSong(song);
        } else {
            throw new RuntimeException("Error: Invalid Song Context. " + this.listType.toString());
        }
    }

    @Override
    public int getItemCount() {
        int size = (songs == null) ? 0 : songs.size();
        // ARTIST_PROFILE adds one row for the header: 5 songs give 6 rows, and an empty list still
        // shows the header.
        return (this.listType == SongListType.ARTIST_PROFILE) ? size + 1 : size;
    }

    private void playSong(Context context, Song song, Boolean isRetry) {
        if (song != null) {
            MusicPlayerService service = MainApplication.musicService;
            if (service != null) {
                // Tapping the song that is already current toggles pause and resume instead of
                // restarting it.
                if (song.equals(service.getCurrentSong())) {
                    if (service.isPlaying()) {
                        service.pausePlayback();
                    } else {
                        service.resume();
                    }
                } else {
                    // A different song replaces the service's playlist with this adapter's whole
                    // list, unshuffled, and then plays the chosen song.
                    service.pausePlayback();
                    service.setPlaylist(songs);
                    service.setShuffle(false);
                    service.play(song, true);
                }
                // Rebinding rows lets ARTIST_PROFILE rows call refreshState on their PlayerView
                // against the new service state.
                notifyDataSetChanged();
            } else {
                // service doesn't have a handle
                Log.w(TAG, "Service is unbound while trying to play song: " + song.getObjectId());
                // There is only one retry: the first miss binds the service and calls again after
                // 250 ms. If the service is still unbound then, the user sees a toast instead of
                // another attempt.
                if (isRetry) {
                    Toast.makeText(context, "Player not available on this version of Android", Toast.LENGTH_SHORT).show();
                } else {
                    MainApplication.bindMusicService(MainApplication.getAppContext());

                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        playSong(context, song, true);
                    }, 250);
                }
            }
        } else {
            Log.w(TAG, "Song is null for position");
        }
    }

    public enum SongListType {
        ARTIST_PROFILE,
        FAVORITES_SECTION
    }

    public interface SongPlayListener {
        void onPlayRequested(Song song);
    }

    public interface SongSelectionListener {
        void onSongSelected(Song song);
    }

    static abstract class SongViewHolderBase extends BindableViewHolder<Song> {
        private static Drawable artistPlaceholder;
        private static Drawable bandPlaceholder;

        public SongViewHolderBase(View itemView) {
            super(itemView);

            // The placeholders are loaded by the first holder built and are then shared by every
            // later holder.
            if (artistPlaceholder == null) {
                artistPlaceholder = itemView.getResources().getDrawable(R.drawable.artist_placeholder);
            }

            if (bandPlaceholder == null) {
                bandPlaceholder = itemView.getResources().getDrawable(R.drawable.band_placeholder);
            }
        }
    }

    class ArtistProfileYoutubeViewHolder extends BindableViewHolder<Artist> {
        @Bind(R.id.youtube_miniature)
        SimpleDraweeView youtubeThumbnail;

        public ArtistProfileYoutubeViewHolder(View itemView) {
            super(itemView);

            // The thumbnail starts empty until bindArtist supplies a URL.
            youtubeThumbnail.setImageURI((String) null);
        }

        @Override
        public void bindItem(Artist artist) {
            bindArtist(artist);
        }

        public void bindArtist(Artist artist) {
            // The artist is kept in the tag so that playVideo can read it at click time.
            this.itemView.setTag(artist);

            if (artist == null || artist.getYoutubeThumbnailUrl() == null) {
                youtubeThumbnail.setImageURI((String) null);
            } else {
                youtubeThumbnail.setImageURI(Uri.parse(artist.getYoutubeThumbnailUrl()));
            }
        }

        @OnClick(R.id.youtube_container)
        void playVideo() {
            Artist artist = (Artist) this.itemView.getTag();
            // Without an artist or a YouTube id, the click only shows a message.
            if (artist == null || artist.getYoutubeId() == null) {
                Toast.makeText(this.getContext(), "No video available for this artist", Toast.LENGTH_LONG).show();
                return;
            }

            this.getContext().startActivity(YoutubeActivity.createIntent(this.getContext(), artist.getYoutubeId()));
        }
    }

    class ArtistProfileSongViewHolder extends SongViewHolderBase {
        @Bind(R.id.song_title_textview)
        TextView songTitle;

        @Bind(R.id.song_heart)
        ImageView heart;

        @Bind(R.id.player)
        PlayerView player;

        public ArtistProfileSongViewHolder(View songView) {
            super(songView);

            songTitle.setText("");
            player.setProgressColor(getColor2(R.color.gray_dark));
            // The song is read from the tag set in bindSong, so the click plays whatever the row
            // currently shows.
            songView.setOnClickListener(v -> {
                Song song = (Song) songView.getTag();

                Log.d(TAG, "clicked on item: " + song);

                playSong(getContext(), song, false);
            });
        }

        @Override
        public void bindItem(Song song) {
            bindSong(song);
        }

        @OnClick(R.id.song_heart)
        void likeSong() {
            Song song = (Song) itemView.getTag();

            // Liking also follows the song's artist and reports the song to the listener; unliking
            // reports nothing. The user is saved in both cases.
            if (currentUser != null) {
                if (currentUser.likes(song)) {
                    currentUser.unlikeSong(song);
                    heart.setColorFilter(getColor2(R.color.gray_dark));
                } else {
                    currentUser.likeSong(song);
                    currentUser.followArtist(song.getArtist());
                    heart.setColorFilter(getColor2(R.color.orange));

                    if (listener != null) {
                        listener.onObject(song);
                    }
                }
                // saveEventually queues the user's changes to be saved when the network allows,
                // instead of saving at once.
                currentUser.saveEventually();
            }

        }

        public void bindSong(Song song) {
            // The tag is set before the null check, so a null song still clears a recycled row's
            // previous song.
            itemView.setTag(song);

            if (song == null) {
                return;
            }

            // The adapter position counts the header, so the first song is numbered 1.
            player.setSongNumber(getAdapterPosition());
            player.setSong(song);
            player.refreshState();
            songTitle.setText(song.getName());

            // The heart is orange only when a current user exists and likes the song; otherwise it
            // is gray.
            boolean like = (currentUser != null) && currentUser.likes(song);
            heart.setColorFilter(getColor2(like ? R.color.orange : R.color.gray_dark));
        }
    }
}
