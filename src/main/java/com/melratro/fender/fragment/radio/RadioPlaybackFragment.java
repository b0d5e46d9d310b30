/*
 * Drives the radio player screen, showing the current song, its artist, city and poster, a like
 * heart, play/pause and next controls, and progress with elapsed and remaining time. The fragment
 * registers as a listener on the shared MainApplication.musicService when its view is created and
 * removes itself when the view is destroyed. The service calls onSongSelected to load a song into
 * the views and onPlaybackStopped to update loading state and progress. Skipping first resolves a
 * MusicScene from the saved filter and may start a location permission request, whose result
 * retries the skip. The artist's city arrives later through ArtistLoadCallback.
 */
package com.melratro.fender.fragment.radio;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.filteredit.FilterEditActivity;
import com.melratro.fender.activity.filteredit.FilterMusicSceneEditActivity;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.legacymediaservice.MusicPlayerListener;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.FilterLocation;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.widget.GTToolbar;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

public class RadioPlaybackFragment extends BaseFragment implements MusicPlayerListener {
    /**
     * Bound to song_title_textview, but showSong and onArtistFetched write the artist's city into
     * it.
     */
    @Bind(R.id.song_title_textview)
    TextView artistCity;
    @Bind(R.id.appbar)
    AppBarLayout appBar;
    @Bind(R.id.radio_song_heart)
    ImageView songHeart;
    @Bind(R.id.play_pause)
    ImageView playPause;
    @Bind(R.id.next)
    ImageView next;
    @Bind(R.id.song_star_imageview)
    View heartView;
    @Bind(R.id.price)
    View priceView;
    @Bind(R.id.artist_name_textview)
    TextView artistName;
    @Bind(R.id.toolbar)
    GTToolbar toolbar;
    @Bind(R.id.artist_poster_view)
    View posterView;
    @Bind(R.id.song_artist_imageview)
    SimpleDraweeView artistPoster;
    @Bind(R.id.song_name)
    TextView songName;
    @Bind(R.id.album_name)
    TextView albumName;
    @Bind(R.id.radio_progress)
    ProgressBar progressBar;
    @Bind(R.id.channel_info)
    TextView channelInfo;
    @Bind(R.id.time_elapsed)
    TextView timeElapsed;
    @Bind(R.id.time_remaining)
    TextView timeReamining;
    @Bind(R.id.player_view)
    View playerView;
    @Bind(R.id.loading_progress)
    ProgressBar loadingProgress;


    /**
     * Set when a song is requested or the service reports loading. onPlaybackStopped restores the play
     * button only while this is true.
     */
    private boolean loading = false;
    /**
     * When true, onViewCreated starts a new song instead of showing the one the service already
     * holds.
     */
    private boolean playNextOnStart;
    /**
     * Read once per view creation. It is null when User.getCurrentUser returns none, and then
     * liking does nothing and every heart is drawn as not liked.
     */
    private User currentUser;
    /**
     * The song last passed to showSong. onArtistFetched, likeSong, showArtistProfile and the
     * progress update all compare against it or act on it.
     */
    private Song currentSong;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentUser = User.getCurrentUser();
        if (currentUser != null) {
            // Liked songs are requested with a null callback; showSong and onPlaybackStopped read
            // likes later to colour the heart.
            currentUser.fetchLikedSongs(null);
        }

        // Inflated with a null root, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.fragment_radio_playback, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar(toolbar);
        // Hides views this screen does not use and blanks the texts, so no values show before a
        // song arrives.
        channelInfo.setVisibility(View.GONE);
        posterView.setPadding(0, 0, 0, 0);
        heartView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        playerView.setVisibility(View.GONE);
        artistName.setText("");
        artistCity.setText("");
        ((LinearLayout.LayoutParams) artistCity.getLayoutParams()).setMargins(0, 0, 0, 0);
        songName.setText("");
        albumName.setText("");
        appBar.bringToFront();

        // Without a music service no listener is registered, so the screen stays blank and gets no
        // updates.
        if (MainApplication.musicService == null) {
            return;
        }
        MainApplication.musicService.addListener(this);
        if (playNextOnStart) {
            playNext();
        } else {
            // showSong ignores null, so a service with nothing loaded leaves the views blank.
            showSong(MainApplication.musicService.getCurrentSong());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onViewCreated so the service stops calling into a fragment
        // whose views are gone.
        if (MainApplication.musicService != null) {
            MainApplication.musicService.removeListener(this);
        }
    }

    private void showSong(@Nullable Song song) {
        // The view check keeps a late call from touching bound fields that are null after
        // unbinding.
        if (song == null || !isViewCreated()) {
            return;
        }
        // Set before the artist fetch starts, so onArtistFetched can compare the returned artist
        // with this song's artist.
        currentSong = song;
        boolean liked = currentUser != null && currentUser.likes(song);
        songHeart.setColorFilter(getCompatColor(liked ? R.color.orange : R.color.orange26));
        artistName.setText(song.getArtistName());
        albumName.setText(song.getArtistName());
        songName.setText(song.getName());
        if (song.isBand()) {
            artistPoster.getHierarchy().setPlaceholderImage(R.drawable.band_placeholder);
        } else {
            artistPoster.getHierarchy().setPlaceholderImage(R.drawable.artist_placeholder);
        }
        Artist artist = song.getArtist();
        if (artist != null) {
            // The city is filled in later by onArtistFetched; until then artistCity keeps whatever
            // text it had.
            artist.fetchIfNeededInBackground(new ArtistLoadCallback(this, artist));
        } else {
            artistCity.setText(R.string.unknown_city);
        }

        // The song's own poster comes first, then the artist's; otherwise a null URI leaves only
        // the placeholder chosen above.
        if (song.getArtistPosterImage() != null) {
            artistPoster.setImageURI(Uri.parse(song.getArtistPosterImage().getUrl()));
        } else if (artist != null && artist.getPosterImage() != null) {
            artistPoster.setImageURI(Uri.parse(artist.getPosterImage().getUrl()));
        } else {
            artistPoster.setImageURI((String) null);
        }
    }

    /**
     * Called by ArtistLoadCallback when a fetch started in showSong finishes. Results that arrive
     * after the view is gone, or after another song has been shown, are dropped.
     */
    final void onArtistFetched(@NonNull Artist artist,
                               @Nullable ParseObject object,
                               @Nullable ParseException exception) {
        if (!isViewCreated()) {
            return;
        }
        // A result is kept only if it is the same object as the current song's artist or has the
        // same non-null object id. Example: a fetch for artist A starts, the user skips to a song
        // by B, and A's result then arrives; the ids differ, so B's city is not overwritten.
        Artist shownArtist = currentSong == null ? null : currentSong.getArtist();
        if (shownArtist == null || (shownArtist != artist && (artist.getObjectId() == null
                || !artist.getObjectId().equals(shownArtist.getObjectId())))) {
            return;
        }
        // A failed fetch shows the unknown-city text instead of leaving an older city in place.
        if (exception != null) {
            artistCity.setText(R.string.unknown_city);
        } else {
            artistCity.setText(artist.getCity());
        }
    }

    /**
     * Swaps the play/pause button for an indeterminate spinner; hideLoading reverses the swap.
     */
    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.setIndeterminate(true);
        playPause.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
        playPause.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.play_pause)
    void playPause() {
        Log.d("RadioPlaybackFragment", "playPause()");
        // The bounce plays even with no service, so every tap gets visible feedback.
        Animation bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        playPause.startAnimation(bounceAnimation);
        if (MainApplication.musicService == null) {
            return;
        }
        MainApplication.musicService.togglePlayPause();
    }

    @OnClick(R.id.next)
    void playNext() {
        Log.d("RadioPlaybackFragment", "playNext()");
        if (MainApplication.musicService == null) {
            return;
        }
        // A null scene means a permission request or rationale dialog was started. The skip is
        // abandoned, and onRequestPermissionsResult calls playNext again once permission is
        // granted.
        MusicScene selectedScene = resolveSelectedScene();
        if (selectedScene == null) {
            return;
        }
        // Views are cleared and the spinner shown before nextSong, so the old song's details do
        // not stay up while the service loads.
        resetSongViews();
        showLoading();
        progressBar.setIndeterminate(true);
        // Lets onPlaybackStopped restore the play button once the service stops loading.
        loading = true;
        MainApplication.musicService.nextSong();
    }

    @OnClick(R.id.radio_song_heart)
    void likeSong() {
        // Toggles the like on currentSong and recolours the heart at once. Liking also follows the
        // song's artist, but unliking does not unfollow. saveEventually queues the user save
        // through Parse, so the change is kept even when it cannot be sent right away.
        if (currentUser != null && currentSong != null) {
            if (currentUser.likes(currentSong)) {
                currentUser.unlikeSong(currentSong);
                songHeart.setColorFilter(getCompatColor(R.color.orange26));
            } else {
                currentUser.likeSong(currentSong);
                currentUser.followArtist(currentSong.getArtist());
                songHeart.setColorFilter(getCompatColor(R.color.orange));
            }
            currentUser.saveEventually();
        }
    }

    @OnClick({R.id.artist_poster_view, R.id.artist_info})
    void showArtistProfile() {
        Log.d("RadioPlaybackFragment", "showArtistProfile()");
        // Both poster and artist-info clicks land here; with no song or artist there is nothing to
        // open.
        if (currentSong == null || currentSong.getArtist() == null) {
            return;
        }
        startActivity(ArtistProfileActivity.createIntent(getContext(), currentSong.getArtist(), true));
    }

    @OnClick(R.id.city_filter)
    public void cityFilter() {
        Log.d("RadioPlaybackFragment", "startFilterEditActivity(): ");
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(FilterMusicSceneEditActivity.createIntent(getContext(), true), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed filter change shows the toast; a cancelled filter screen shows nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getContext(), "Songs from your selected city will play soon.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a Filter from saved preferences and maps its selected location to a MusicScene. No
     * location gives MusicScene.DEFAULT, the label "Current Location" gives the city nearest the
     * device, and any other label is looked up by name. Returns null only on the current-location
     * path without coarse location permission, after starting the permission flow.
     */
    private MusicScene resolveSelectedScene() {
        Filter filterPref = new Filter(SharedPrefUtils.getFilterPreferences());
        FilterLocation selectedLocation = filterPref.getSelectedLocation();
        MusicScene selectedScene = MusicScene.DEFAULT;
        if (selectedLocation != null) {
            Log.d("RadioPlaybackFragment", "selectedLocation: " + selectedLocation.getLabel());
            // The current-location choice is recognised only by this exact label text.
            if ("Current Location".equals(selectedLocation.getLabel())) {
                if ((ContextCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)) {
                    // When Android says a rationale should be shown, the dialog explains first and
                    // its button starts the request; otherwise the request starts directly. Both
                    // use request code 100, which onRequestPermissionsResult handles.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), ACCESS_COARSE_LOCATION)) {
                        // The dialog needs a live activity; without one the method still returns
                        // null, so the skip is abandoned.
                        if (!isViewCreated() || getActivity() == null) {
                            return null;
                        }
                        GTDialog.show(getActivity(), "Location Permission",
                                "Need location to get play radio channel close to you",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LocationUtil.requestLocationPermission(RadioPlaybackFragment.this, 100);
                                    }
                                });
                    } else {
                        LocationUtil.requestLocationPermission(RadioPlaybackFragment.this, 100);
                    }
                    return null;
                }
                ParseGeoPoint currentLocation = LocationUtil.getInstance().getCurrentLocationGeopoint();
                selectedLocation.setGeoPoint(currentLocation);
                // The device's current point picks the nearest city.
                selectedScene = MusicScene.getNearestCity(currentLocation);
            } else {
                selectedLocation.getGeoPoint();
                selectedScene = MusicScene.getCityByLabel(selectedLocation.getLabel());
            }
        }

        Log.d("RadioPlaybackFragment", "selected MusicScene: " + selectedScene.getCityName() + ", channel: "
                + selectedScene.getRadioChannel());

        return selectedScene;
    }

    /**
     * Blanks the song texts and poster. The placeholder goes back to the artist one because the
     * next song's isBand is not yet known.
     */
    private void resetSongViews() {
        artistName.setText("");
        artistCity.setText("");
        artistPoster.setImageURI((String) null);
        artistPoster.getHierarchy().setPlaceholderImage(R.drawable.artist_placeholder);
        songName.setText("");
        albumName.setText("");
    }

    @Override
    public void onPlaybackStopped() {
        // All view work is posted with runOnUiThread, so it runs on the main thread whichever
        // thread the service calls from.
        getActivity().runOnUiThread(() -> {
            // The view may be gone by the time the posted task runs.
            if (!isViewCreated()) {
                return;
            }
            // While the service loads, the spinner shows only if this fragment is the visible
            // page. Once loading ends, the loading flag decides whether the button needs
            // restoring, so a stop with no loading before it leaves the controls alone.
            if (MainApplication.musicService.isLoading()) {
                if (getUserVisibleHint()) {
                    showLoading();
                    playPause.setEnabled(false);
                    progressBar.setIndeterminate(true);
                    loading = true;
                }
            } else if (loading) {
                Log.d("RadioPlaybackFragment", "Done loading");
                hideLoading();
                playPause.setEnabled(true);
                progressBar.setIndeterminate(false);
                loading = false;
            }
            Song song = MainApplication.musicService.getPlayingSong();
            // Progress is shown only while the service is playing the same song this screen shows;
            // otherwise the button shows play.
            if (MainApplication.musicService.isPlaying() && currentSong != null && currentSong.equals(song)) {
                int elapsed = MainApplication.musicService.getCurrentPosition();
                int remaining = MainApplication.musicService.getDuration() - elapsed;
                progressBar.setMax(MainApplication.musicService.getDuration());
                progressBar.setProgress(elapsed);
                // Times are milliseconds shown as minutes:seconds. Example: 125000 ms gives 125000
                // / 60000 = 2 and 125000 % 60000 / 1000 = 5, shown as 2:05.
                timeElapsed.setText(String.format("%d:%02d", elapsed / 60000, elapsed % 60000 / 1000));
                timeReamining.setText(String.format("%d:%02d", remaining / 60000, remaining % 60000 / 1000));
                playPause.setImageResource(R.drawable.ic_pause);
                boolean liked = currentUser != null && currentUser.likes(currentSong);
                // The heart is redrawn here too, which picks up a like change made since showSong.
                songHeart.setColorFilter(getCompatColor(liked ? R.color.orange : R.color.orange26));
            } else {
                playPause.setImageResource(R.drawable.ic_play);
            }
        });
    }

    @Override
    public void onSongSelected(@Nullable MusicScene scene, @Nullable Song song) {
        Log.d("RadioPlaybackFragment", "radioSongPlayed(): " + song);
        // A null song is ignored, so the last shown song stays on screen.
        if (song == null) {
            return;
        }
        showSong(song);
        if (scene != null) {
            // Example: a scene with city name Austin and channel 3 shows "Austin : 3"; a null
            // scene shows Not Available.
            channelInfo.setText(String.format("%s : %d", scene.getCityName(), scene.getRadioChannel()));
        } else {
            channelInfo.setText("Not Available");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Request code 100 comes from resolveSelectedScene. A grant retries the skip. An empty
        // result, which Android returns when the request is interrupted, counts as denied, and the
        // dialog then sends the user to pick a location by hand.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                playNext();
            } else {
                if (!isViewCreated() || getActivity() == null) {
                    return;
                }
                GTDialog.show(getActivity(), "Location Access Denied",
                        "Please select preferred location and try again",
                        view -> {
                            startActivity(FilterEditActivity.createIntent(getContext()));
                        });
            }
        }
    }
}
