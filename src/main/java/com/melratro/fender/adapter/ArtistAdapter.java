/*
 * Lists artists in a RecyclerView, with the row layout chosen by the section given at
 * construction. setArtists or replaceArtists store the artist list and rebuild a playlist of each
 * artist's featured song. playSong hands that playlist to the shared music service when a new song
 * starts, or toggles pause and resume for the song already loaded. The placeholders and current
 * user are static, so every adapter and poster holder shares them. Poster holders keep their
 * artist in the row's view tag, and their click handlers read it from there.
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
import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.viewholder.ArtistPlayerViewHolder;
import com.melratro.fender.viewholder.ArtistViewHolder;
import com.melratro.fender.widget.PlayerView;
import com.melratro.fender.widget.PriceView;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter
    extends RecyclerView.Adapter<BindableViewHolder<Artist>>
{
    private List<Artist> artists = new ArrayList<>();
    /**
     * The playlist handed to the music service when playSong starts a song that is not the one
     * already loaded.
     */
    private List<Song> songs = new ArrayList<>();
    /**
     * Fixed at construction, because onCreateViewHolder decides the holder class from it alone.
     */
    private final SectionType section;
    ArtistClickListener artistListener;
    SongClickListener songListener;

    Context context;
    /**
     * Shared by all instances. The placeholders are loaded only by the first constructor call;
     * the current user is reloaded by every constructor call.
     */
    private static Drawable artistPlaceholder, bandPlaceholder;
    private static User currentUser;

    public ArtistAdapter(SectionType section, Context context, ArtistClickListener listener) {
        if (artistPlaceholder == null) {
            artistPlaceholder = context.getResources().getDrawable(R.drawable.artist_placeholder);
        }
        if (bandPlaceholder == null) {
            bandPlaceholder = context.getResources().getDrawable(R.drawable.band_placeholder);
        }
        currentUser = User.getCurrentUser();
        this.section = section;
        this.context = context;
        this.artistListener = listener;
        // A first call passes retry false, so an unbound service gets one bind-and-retry attempt.
        // Poster rows reach this through playerClicked.
        this.songListener = song -> playSong(song, false);
    }

    @Override
    public BindableViewHolder<Artist> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BindableViewHolder<Artist> holder = null;

        // Each of the six SectionType values maps to a holder class. Only the poster and player
        // holders receive a play callback.
        if (section == SectionType.ARTISTS_SECTION) {
            holder = new ArtistPosterViewHolder(parent, artistListener, song -> playSong(song, false));
        } else if (section == SectionType.MANAGE_ARTISTS
                || section == SectionType.SEARCH_ARTISTS
                || section == SectionType.SELECT_ARTIST
                || section == SectionType.HIRE_SECTION) {
            holder = new ArtistViewHolder(parent, artistListener);
        } else if (section == SectionType.FAVORITES_SECTION) {
            holder = new ArtistPlayerViewHolder(parent, artistListener, song -> playSong(song, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Artist> holder, int position)
    {
        // The position comes from RecyclerView and stays below getItemCount, so get does not go
        // out of range.
        final Artist artist = artists.get(position);
        holder.bindItem(artist);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise every featured song is added,
     * null ones included, so songs has one entry per artist.
     */
    public void setArtists(List<Artist> artists) {
        if (artists != null) {
            // The caller's list is stored as is, so later changes the caller makes to it show up
            // here after the next notify.
            this.artists = artists;
            songs.clear();
            for(Artist artist : artists) {
                songs.add(artist.getFeaturedSong());
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return artists != null ? artists.size() : 0;
    }

    /**
     * Redraws every row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Unlike setArtists, this skips artists with no featured song. For example, three artists
     * where one has none give a two-song playlist.
     */
    public void replaceArtists(List<Artist> artists) {
        this.artists = artists;
        if (songs != null) {
            songs.clear();
        } else {
            songs = new ArrayList<>();
        }
        for(Artist artist : this.artists) {
            if (artist.getFeaturedSong() != null) {
                songs.add(artist.getFeaturedSong());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * If the song is the one the service already holds, this flips pause and resume. Otherwise it
     * pauses, loads songs as the playlist with shuffle off, and plays the song.
     */
    public void playSong(Song song, Boolean retry) {
        if (song != null) {
            MusicPlayerService player = MainApplication.musicService;
            if (player != null) {
                if (song.equals(player.getCurrentSong())) {
                    boolean playing = player.isPlaying();
                    if (playing) {
                        player.pausePlayback();
                    } else {
                        player.resume();
                    }
                } else {
                    player.pausePlayback();
                    player.setPlaylist(songs);
                    player.setShuffle(false);
                    player.play(song, true);
                }
            } else {
                Log.w("ArtistAdapter", "Service is unbound while trying to play song: " + song.getObjectId());
                // A second failure, after one bind attempt and retry, shows a toast instead of
                // retrying again, so the loop stops after one retry.
                if (retry) {
                    Toast.makeText(context, "Player not available on this version of Android", Toast.LENGTH_SHORT).show();
                } else {
                    // Bind the service and try once more shortly after
                    MainApplication.bindMusicService(MainApplication.getAppContext());
                    // A no-argument Handler posts to the calling thread's looper, and the 250 ms
                    // delay gives the bind time to complete before the single retry.
                    new Handler().postDelayed(() -> playSong(song, true), 250);
                }
                return;
            }
            // All rows are redrawn so every player view can show the new playback state. The early
            // return above skips this when no service was available.
            notifyDataSetChanged();
        } else {
            Log.w("ArtistAdapter", "Song is null for position");
        }
    }

    public enum SectionType {
        MANAGE_ARTISTS,
        ARTISTS_SECTION,
        SEARCH_ARTISTS,
        SELECT_ARTIST,
        FAVORITES_SECTION,
        HIRE_SECTION
    }

    public interface ArtistClickListener {
        void onArtistClick(Artist artist);
    }

    public interface SongClickListener {
        void onSongClick(Song song);
    }

    /**
     * The raw BindableViewHolder type makes bindItem take Object, which is then cast to Artist.
     */
    class ArtistPosterViewHolder extends BindableViewHolder
    {

        @Bind(R.id.song_artist_imageview)
        SimpleDraweeView artistPosterImage;

        @Bind(R.id.artist_name_textview)
        TextView artistName;

        @Bind(R.id.player_view)
        PlayerView playerView;

        @Bind(R.id.song_star_imageview)
        ImageView heart;

        @Bind(R.id.song_title_textview)
        TextView songTitle;

        @Bind(R.id.price)
        PriceView priceView;

        @Override
        public void bindItem(Object data) {
            Artist artist = (Artist) data;
            bindArtist(artist);
        }

        public ArtistPosterViewHolder(ViewGroup parent, final ArtistClickListener listener, final SongClickListener songListener) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_artist_song, parent, false));
            // The fields are reset so a freshly inflated row shows empty text and a hidden price
            // until it is bound.
            artistName.setText("");
            songTitle.setText("");
            priceView.setVisibility(View.GONE);
            priceView.setPrice(0f);
            // The artist is read from the tag at click time rather than captured here, because
            // RecyclerView reuses this holder for different artists.
            itemView.setOnClickListener(v -> {
                Log.d("ArtistPosterViewHolder", "onClick()");
                Artist artist = (Artist) itemView.getTag();
                if (listener != null) {
                    listener.onArtistClick(artist);
                }
            });
        }

        public void bindArtist(Artist artist) {
            // The tag is set before the null check, so binding a null artist also stops clicks
            // from acting on the row's previous artist.
            itemView.setTag(artist);

            if (artist == null) return;

            artistName.setText(artist.getName());
            // The placeholder shows while the poster loads, or alone when no poster exists. Bands
            // and solo artists get different placeholders.
            if (artist.isBand()) {
                artistPosterImage.getHierarchy().setPlaceholderImage(bandPlaceholder);
            } else {
                artistPosterImage.getHierarchy().setPlaceholderImage(artistPlaceholder);
            }
            if (artist.getPosterImage() != null) {
                artistPosterImage.setImageURI(Uri.parse(artist.getPosterImage().getUrl()));
            } else {
                // A null URI clears the image left over from the artist this reused row showed
                // before.
                artistPosterImage.setImageURI((String) null);
            }

            Song artistSong = artist.getFeaturedSong();
            if (artistSong != null) {
                songTitle.setText(artist.getFeaturedSong().getName());
                playerView.setSong(artist.getFeaturedSong());
            } else {
                songTitle.setText("");
                playerView.setSong(null);
            }
            // refreshState runs after setSong so the player view matches the song just set,
            // including null.
            playerView.refreshState();

            // With no current user the heart always shows as not liked, tinted orange26 instead of
            // orange.
            boolean liked = currentUser != null && currentUser.likes(artistSong);
            heart.setColorFilter(getColor2(liked ? R.color.orange : R.color.orange26));
        }

        @OnClick(R.id.song_star_imageview)
        void likeSongAndArtist() {
            // The song-and-artist pair is read from the tag set in bindArtist. Nothing happens
            // without a user or an artist.
            Artist a = (Artist) this.itemView.getTag();
            if (currentUser == null || a == null) return;

            Song song = a.getFeaturedSong();
            if (currentUser.likes(song)) {
                currentUser.unlikeSong(song);
                heart.setColorFilter(getColor2(R.color.orange26));
            } else {
                // Liking a song also follows its artist, but unliking does not unfollow.
                currentUser.likeSong(song);
                currentUser.followArtist(a);
                heart.setColorFilter(getColor2(R.color.orange));
            }
            // saveEventually runs on every toggle, whichever branch was taken.
            currentUser.saveEventually();
        }


        @OnClick(R.id.artist_play_button)
        void playerClicked() {
            Artist a = (Artist) this.itemView.getTag();
            if (a != null) {
                // The featured song may be null, and playSong then only logs a warning.
                ArtistAdapter.this.songListener.onSongClick(a.getFeaturedSong());
            }
        }
    }
}
