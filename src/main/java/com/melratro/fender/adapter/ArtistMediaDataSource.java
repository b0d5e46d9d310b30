/*
 * Feeds an artist profile list whose rows are laid out as follows: position 0 is a YouTube
 * thumbnail, positions 1 to n are the artist's songs, and position n+1 is a bio and contact row.
 * setData stores the songs and the artist and then calls showData. getItemViewType maps each
 * position to a type, onCreateViewHolder inflates the layout for that type, and onBindViewHolder
 * hands the matching song or the artist to the holder. The holders are inner classes and share the
 * adapter's context, listener, song list, captured user and artist. A tap on a song goes through
 * playSong, which controls the app-wide MusicPlayerService. Taps on contact rows either call back
 * to the listener or start view intents.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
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
import com.melratro.fender.activity.YoutubeActivity;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.ArtistMetadata;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.GTTextView;
import com.melratro.fender.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class ArtistMediaDataSource extends BaseListAdapter<BindableViewHolder> {

    /**
     * retry sets this to false after it asks the listener to refresh, and sets it to true when
     * there is no listener.
     */
    public boolean ready = true;

    public interface ArtistMediaListener {
        void onEmailSelected();

        void callActionSelected();

        void onRefresh();
    }

    Context context;
    ArtistMediaListener listener;
    private List<Song> songs;
    private User currentUser;
    Artist artist;

    /**
     * The current user is read only once, here, so a later login or logout does not change which
     * user likes and follows songs. The list shows its loading state until setData is called.
     */
    public ArtistMediaDataSource(Context context, ArtistMediaListener listener) {
        this.context = context;
        this.listener = listener;
        songs = new ArrayList<>();

        currentUser = User.getCurrentUser();
        showLoading();
    }

    @Override
    public void retry() {
        ready = true;
        if (listener != null) {
            listener.onRefresh();
            ready = false;
        }
    }


  @Override
  public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 0 is a song row and type 1 is the YouTube row. Any other value, including 2 or whatever
    // super.getItemViewType returns, produces the bio row.
    if (viewType == 0) {
      View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.list_item_artist_profile_song,parent, false);
      return new ArtistProfileSongViewHolder(view);
    } else if (viewType == 1) {
      View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.youtube_container, parent, false);
      return new ArtistProfileYoutubeViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.list_item_description, parent, false);
      return new ArtistProfileBioViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(BindableViewHolder holder, int position) {
    // The song list is null only when setData was given null. In that case no row is bound,
    // although getItemCount still reports two rows.
    if (songs == null) return;
    if (holder instanceof ArtistProfileSongViewHolder) {
      // For example, with 3 songs, position 1 binds songs[0] and position 3 binds songs[2], while
      // position 4 is the bio row.
      Song song = songs.get(position -1); // Skip the YouTube row at position 0
      ((ArtistProfileSongViewHolder)holder).bindSong(song);
    } else if (holder instanceof ArtistProfileYoutubeViewHolder) {
      ((ArtistProfileYoutubeViewHolder)holder).bindArtist(artist);
    } else if (holder instanceof ArtistProfileBioViewHolder) {
      ((ArtistProfileBioViewHolder) holder).bindArtist(artist);
    }
  }

    @Override
    public int getItemViewType(int index) {
        // A trace with 3 songs: index 0 returns 1, indexes 1 to 3 return 0, and index 4 returns 2.
        // getItemCount is 5 in that case, so the call to super is reached only for indexes past
        // the end of the list.
        if (index == 0) {
            return 1;
        }

        int songsCount = songs != null ? songs.size() : 0;
        if (index < songsCount + 1) {
            return 0;
        } else if (index == songsCount + 1){
            return 2;
        }
        return super.getItemViewType(index);
    }

    @Override
    public int getItemCount() {

        // The two extra rows are the YouTube row and the bio row, so an artist with no songs still
        // shows 2 rows.
        int numSongs = songs != null ? songs.size() : 0;
        return numSongs + 2;
    }

    /**
     * The list reference passed in is stored as it is and replaces the previous one. playSong
     * later hands this same reference to the player as the playlist.
     */
    public void setData(List<Song> songList, Artist artist) {

        songs = songList;
        this.artist = artist;
        showData();
    }

    /** Plays/Pauses a single song */
    private void playSong(final Context context, Song song, Boolean isRetry) {
        // If the song is already the service's current song, a tap toggles between pause and
        // resume. Any other song stops playback, loads this artist's whole list as the playlist,
        // turns shuffle off and plays the chosen song. notifyDataChanged then lets the rows'
        // PlayerViews show the new state.
        if (song != null) {
            MusicPlayerService playerService = MainApplication.musicService;
            if (playerService != null) {
                if (song.equals(playerService.getCurrentSong())) {
                    if (playerService.isPlaying()) {
                        playerService.pausePlayback();
                    } else {
                        playerService.resume();
                    }
                } else {
                    playerService.pausePlayback();
                    playerService.setPlaylist(songs);
                    playerService.setShuffle(false);
                    playerService.play(song, true);
                }
                notifyDataChanged();
            } else {
                // When the service is null, the first attempt binds it and tries again 250 ms
                // later with isRetry true. If the service is still null on that second attempt, a
                // toast is shown and nothing more is tried, so there is at most one retry per tap.
                Log.w("ArtistMediaDataSource", "Service is unbound while trying to play song: " + song.getObjectId());
                if (isRetry) {
                    Toast.makeText(context, "Player not available on this version of Android",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                MainApplication.bindMusicService(MainApplication.getAppContext());
                // The delay gives the bind time to set MainApplication.musicService before
                // playSong checks it again. The Handler posts the call to the looper of the thread
                // that handled the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSong(context, song, true);
                    }
                }, 250);
            }

        } else {
            Log.w("ArtistMediaDataSource", "Song is null for position");
        }
    }

    /**
     * The two placeholder drawables are static, so the first holder that is built loads them and
     * every later holder shares them.
     */
    abstract static class BaseSongViewHolder extends BindableViewHolder<Song> {
        private static Drawable artistPlaceholder;
        private static Drawable bandPlaceholder;

        public BaseSongViewHolder(View view) {
            super(view);
            if (artistPlaceholder == null) {
                artistPlaceholder = view.getResources().getDrawable(R.drawable.artist_placeholder);
            }
            if (bandPlaceholder == null) {
                bandPlaceholder = view.getResources().getDrawable(R.drawable.band_placeholder);
            }
        }
    }

  class ArtistProfileSongViewHolder extends BaseSongViewHolder {

    @Bind(R.id.song_title_textview)
      TextView songTitle;

    @Override
    public void bindItem(Song object) {
      this.bindSong(object);
    }

    @Bind(R.id.song_heart)
      ImageView heart;

    @Bind(R.id.player)
      PlayerView player;

    @OnClick(R.id.song_heart)
      void likeSong() {
        // The song comes from the tag that bindSong set, so a tap always acts on the song this
        // recycled row currently shows. Liking a song also follows its artist, but unliking does
        // not unfollow. saveEventually stores either change.
        Song song = (Song) itemView.getTag();
        if (currentUser != null) {

            if (currentUser.likes(song)) { // Unlike song
                currentUser.unlikeSong(song);
                heart.setColorFilter(getColor2(R.color.gray_dark));
            } else {  // like song and follow artist
                currentUser.likeSong(song);
                currentUser.followArtist(song.getArtist());
                heart.setColorFilter(getColor2(R.color.orange));
            }
            currentUser.saveEventually();
        }
    }

    public ArtistProfileSongViewHolder(View view) {
      super(view);
      songTitle.setText("");
      player.setProgressColor(getColor2(R.color.gray_dark));

      // The song is read from the tag at click time, not captured when the holder is built,
      // because the same holder is rebound to different songs. A null tag reaches playSong, which
      // only logs it.
      view.setOnClickListener(v -> {
          Song song = (Song) view.getTag();
          Log.d("ArtistMediaDataSource", "clicked on item: " + song);
          playSong(context, song, false);
      });
    }
    public void bindSong(Song song) {
      // The tag is set before the null check, so binding null clears the previous song and a later
      // tap cannot replay it.
      itemView.setTag(song);
      if (song == null) return;

      // getPosition counts the YouTube row, so the first song is numbered 1.
      player.setSongNumber(getPosition());
      player.setSong(song);
      player.refreshState();

      songTitle.setText(song.getName());

      boolean liked = currentUser != null && currentUser.likes(song);
      heart.setColorFilter(getColor2(liked ? R.color.orange : R.color.gray_dark	));
    }
  }

  /**
   * Shows the artist's YouTube thumbnail and opens the video when the row is tapped.
   */
  class ArtistProfileYoutubeViewHolder extends BindableViewHolder{

    @Bind(R.id.youtube_miniature)
      SimpleDraweeView youtubeThumbnail;

    @Override
    public void bindItem(Object object) {
      this.bindArtist((Artist) object);
    }

    public ArtistProfileYoutubeViewHolder(View view) {
      super(view);
      youtubeThumbnail.setImageURI((String)null);
    }

    public void bindArtist(Artist artist) {
      // The artist stored in the tag is what playVideo reads when the row is tapped.
      itemView.setTag(artist);
      if (artist != null && artist.getYoutubeThumbnailUrl() != null) {
        youtubeThumbnail.setImageURI(Uri.parse(artist.getYoutubeThumbnailUrl()));
      } else{
        youtubeThumbnail.setImageURI((String)null);
      }
    }


    /**
     * With no artist or no YouTube id, the row shows a long toast instead of starting
     * YoutubeActivity.
     */
    @OnClick(R.id.youtube_container) void playVideo() {
      Artist artist = (Artist) itemView.getTag();
      if (artist != null && artist.getYoutubeId() != null) {
        getContext().startActivity(YoutubeActivity.createIntent(getContext(), artist.getYoutubeId()));
      } else {
        Toast.makeText(getContext(), "No video available for this artist", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Shows the artist's bio and contact rows. Each row is hidden when its data is missing.
   */
  class ArtistProfileBioViewHolder extends BindableViewHolder{
    @Bind(R.id.bio_textview)
      GTTextView bioTextView;

    @Bind(R.id.facebook_row)
      View facebookRowView;

    @Bind(R.id.facebook_id_text)
      TextView facebookIdText;

    @Bind(R.id.instagram_row)
      View instagramRow;

    @Bind(R.id.instagram_id_text)
      TextView instagramUsernameText;


    @Bind(R.id.website_row)
      View websiteRow;

    @Bind(R.id.website_text)
      TextView websiteText;

    @Bind(R.id.email_row)
      View emailRow;

    @Bind(R.id.email_text)
      TextView emailText;

    @Bind(R.id.phone_row)
      View phoneRow;

    @Bind(R.id.phone_text)
      TextView phoneText;

    @Override
    public void bindItem(Object object) {
      this.bindArtist((Artist) object);
    }

    public ArtistProfileBioViewHolder(View view) {
      super(view);
      bioTextView.setText("");

      // The email and phone rows pass no data to the listener, so the listener must know the
      // artist by its own means.
      emailRow.setOnClickListener(v -> { if (listener != null) listener.onEmailSelected(); });
      phoneRow.setOnClickListener(v -> { if (listener != null) listener.callActionSelected(); });

      // The social rows read the ArtistMetadata that bindArtist stores in the tag. Taps do nothing
      // until metadata with available data has been bound.
      facebookRowView.setOnClickListener(v -> {
          ArtistMetadata data = (ArtistMetadata) itemView.getTag();
          if (data == null || !data.isDataAvailable()) return;
          openFacebook(data.getFacebookUrl());
      });

      instagramRow.setOnClickListener(v -> {
          ArtistMetadata data = (ArtistMetadata) itemView.getTag();
          if (data == null || !data.isDataAvailable()) return;
          openInstagram(data.getInstagramUsername());
      });

      websiteRow.setOnClickListener(v -> {
          ArtistMetadata data = (ArtistMetadata) itemView.getTag();
          if (data == null || !data.isDataAvailable()) return;
          openWebsite(data.getWebsite());
      });

    }

    private void openWebsite(String website) {
      Intent webIntent = new Intent(Intent.ACTION_VIEW);
      webIntent.setData(Uri.parse(website));
      // Checking resolveActivity first keeps startActivity from failing when no app can open the
      // URI, and a toast is shown instead.
      if (webIntent.resolveActivity(getContext().getPackageManager()) != null) {
        getContext().startActivity(webIntent);
      } else {
        Toast.makeText(getContext(), "No application present to handle this action", Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * The Instagram app is tried first through an intent restricted to its package. If that does
     * not resolve, the profile URL is opened in any app that can show it, and if nothing can, a
     * toast is shown.
     */
    private void openInstagram(String instagramUsername) {
      Uri uri = Uri.parse("http://instagram.com/_u/" + instagramUsername);
      Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
      instagramIntent.setPackage("com.instagram.android");

      if (instagramIntent.resolveActivity(getContext().getPackageManager()) != null) {
        getContext().startActivity(instagramIntent);
      } else {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + instagramUsername));
        if (webIntent.resolveActivity(getContext().getPackageManager()) != null) {
          getContext().startActivity(webIntent);
        } else {
          Toast.makeText(getContext(), "No application present to handle this action", Toast.LENGTH_SHORT).show();
        }
      }
    }

    private void openFacebook(String url) {
      Uri uri = Uri.parse(url);
      try {
        // getApplicationInfo throws NameNotFoundException when the Facebook app is absent, and the
        // plain URL is then kept. When the app is present, the URL is wrapped in the app's scheme
        // as its href parameter.
        getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        uri = Uri.parse("fb://facewebmodal/f?href=" + url);
      } catch (PackageManager.NameNotFoundException e) {
        Log.d("ArtistMediaDataSource", "Facebook app is not installed");
      }
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (intent.resolveActivity(getContext().getPackageManager()) != null) {
        getContext().startActivity(intent);
      }
      else{
        Toast.makeText(getContext(), "No application present to handle this action", Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * The email and phone rows depend only on fields of the artist, so they are set before the
     * metadata checks and still apply when the metadata is missing.
     */
    public void bindArtist(Artist artist) {
      if (artist != null) {
        if (artist.getEmail() != null) {
          emailRow.setVisibility(View.VISIBLE);
        } else {
          emailRow.setVisibility(View.GONE);
        }
      } else {
        emailRow.setVisibility(View.GONE);
      }

      if (artist == null || artist.getPhone() == null) {
        phoneRow.setVisibility(View.GONE);
      } else {
        phoneRow.setVisibility(View.VISIBLE);
      }

      if (artist == null) {
        clearFields();
        return;
      }

      ArtistMetadata metadata = artist.getMetadata();
      // Missing or unavailable metadata blanks the bio and hides the social and website rows. The
      // tag is left unchanged.
      if (metadata == null || !metadata.isDataAvailable()) {
        clearFields();
        return;
      }


      itemView.setTag(metadata);

    //Set description
      bioTextView.setText(metadata.getAbout());

    //Set instagram data
      if (metadata.getInstagramUrl() != null) {
        // The row is shown when an Instagram URL exists, but the text shows the username with an @
        // prefix.
        instagramRow.setVisibility(View.VISIBLE);
        instagramUsernameText.setText("@"+metadata.getInstagramUsername());
      } else {
        instagramRow.setVisibility(View.GONE);
      }

    //Set facebook data
      if (metadata.getFacebookUrl() != null) {
        facebookRowView.setVisibility(View.VISIBLE);
        facebookIdText.setText("@"+metadata.getFacebookUsername());
      } else {
        facebookRowView.setVisibility(View.GONE);
      }

    //Set website data
      String website = metadata.getWebsite();
      // The website is shown as its host followed by its path, with the scheme and query left out.
      if (website != null && !website.isEmpty()) {
        websiteRow.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(website);
        websiteText.setText(uri.getHost()+uri.getPath());
      } else {
        websiteRow.setVisibility(View.GONE);
      }


    }

    /**
     * The email and phone rows are left alone here, because bindArtist has already set them.
     */
    private void clearFields() {
      bioTextView.setText("");
      facebookRowView.setVisibility(View.GONE);
      instagramRow.setVisibility(View.GONE);
      websiteRow.setVisibility(View.GONE);
    }
  }

}
