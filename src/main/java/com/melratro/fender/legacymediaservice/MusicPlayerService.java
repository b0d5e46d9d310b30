/*
 * A bound Android service that plays songs through a single ExoPlayer instance, either from a
 * caller-set playlist with shuffle and loop modes or as a radio channel fed one song at a time by
 * background fetches. It mirrors the player's state in a custom media notification. Clients reach
 * the instance through LocalBinder and register MusicPlayerListener callbacks. Notification
 * buttons send broadcasts to controlReceiver, which calls the same public methods the clients use.
 * ExoPlayer state callbacks drive onPrepared and onPlaybackCompleted, which move on through the
 * playlist or the radio queue. A thread started in onCreate pushes progress to listeners and to
 * the notification every second until onDestroy clears running.
 */
package com.melratro.fender.legacymediaservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.FilterLocation;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MusicPlayerService extends JobIntentService implements ExoPlayer.Listener, Target {
	/**
	 * One id is used for notify, cancel and startForeground, so each posted notification replaces
	 * the previous one.
	 */
	private static int notificationId = 1;
    private RemoteViews smallNotificationView;
    private RemoteViews bigNotificationView;
    private Notification notification;
    /**
     * Replaced with a fresh builder on every showNotification call.
     */
    NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;

    /**
     * While true, getDuration and getCurrentPosition report 0, so the progress bar never shows the
     * previous song's numbers. It is set when a song change or completion starts and cleared by
     * onPrepared and resume.
     */
    boolean pendingSongChange = false;

	/**
	 * notifyListeners, addListener and removeListener also lock on the service. The onSongSelected
	 * loops iterate without that lock.
	 */
	private List<MusicPlayerListener> listeners =
			Collections.synchronizedList(new ArrayList<MusicPlayerListener>());
	
	private boolean shuffleEnabled = false;
	
	/**
	 * Called after the SHUFFLE and LOOP broadcasts. When it is null, nobody is told.
	 */
	private CompletionListener refreshListener;
	// Loop modes: 0 = off, 1 = repeat current song, 2 = repeat playlist
	private int loopMode;
	/**
	 * Read on every tick of the polling thread. It is set before that thread starts and cleared in
	 * onDestroy, after which the thread exits within about a second.
	 */
	private boolean running = false;
	/**
	 * True from the moment play() prepares a new source until onPrepared runs. Refresh ticks then
	 * draw an indeterminate bar, and pauseResumeRadio won't restart the radio.
	 */
	private boolean loading = false;

	/**
	 * The service's own flag, returned by isPlaying. It can differ from the player's
	 * play-when-ready. It is written by resume, pausePlayback, onPrepared, completion and reset.
	 */
	private boolean playing = false;

	/**
	 * Set by startRadio and pauseResumeRadio, and cleared by an ad hoc play() and by reset. While
	 * set, completion and NEXT both go to startRadio instead of the playlist.
	 */
	private boolean radioMode = false;

	private MusicScene radioScene;
	
	/**
	 * History of the channel, passed to every fetch. Its last element is the channel's most recent
	 * song, which pauseResumeRadio and getLastRadioSong rely on.
	 */
	private List<Song> radioPlayedSongs = new ArrayList<Song>();
	
	/**
	 * Queue of fetched but not yet played songs, consumed from the head.
	 */
	private List<Song> radioUpcomingSongs = new ArrayList<Song>();

	/**
	 * Set when startRadio finds the queue empty, so the next successful fetch starts playback
	 * itself.
	 */
	private boolean radioFetchPending = false;
	/**
	 * Starts at 1, so a first startRadio whose scene is channel 1 keeps both lists as they are.
	 */
	private int radioChannel = 1;

	/**
	 * Remembers the last dueToPlayback, so rebuilds triggered by the icon load or the heart button
	 * keep the same foreground state.
	 */
	private boolean foregroundMode = false;

	/**
	 * Gives the HTTP user agent for the data source. It falls back to "?" as the version when the
	 * package info can't be found.
	 */
	private static String buildUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			String packageName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}

		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
				+ ") ExoPlayerLib/1.5.9";
	}

	/**
	 * The one generic "state changed" signal. It is sent after most changes and on every polling
	 * tick while the player is active, whatever the actual state.
	 */
	private synchronized void notifyListeners() {
		for(MusicPlayerListener l : listeners) {
			l.onPlaybackStopped();
		}
	}

	private ExoPlayer exoPlayer;
	/**
	 * Either the same object as originalPlaylist or a shuffled copy of it; see setShuffle.
	 */
	private List<Song> playlist;
	private List<Song> originalPlaylist;
	/**
	 * Compared by identity in play(), so only the very same Song object counts as "same song".
	 */
	private Song currentSong;

	/**
	 * URL of the last icon requested. A repeated URL doesn't reload the image or rebuild the
	 * notification.
	 */
	private String artistIconUrl;
	private Picasso picasso;

	@Override
	public void onCreate() {
		Log.d("MusicPlayerService", "onCreate()");

		super.onCreate();

		picasso = Picasso.with(this);

		notificationBuilder = new NotificationCompat.Builder(this);

		// Must be set before stopNotification, which cancels through it. The call then clears any
		// notification left from an earlier run.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		stopNotification();

		initExoPlayer();

		IntentFilter filter = new IntentFilter("com.melratro.fender.PLAY");
		filter.addAction("com.melratro.fender.STOP");
		filter.addAction("com.melratro.fender.SHUFFLE");
		filter.addAction("com.melratro.fender.LOOP");
		filter.addAction("com.melratro.fender.NEXT");
		filter.addAction("com.melratro.fender.PREV");
		filter.addAction("com.melratro.fender.HEART");

		// From Tiramisu, dynamic receivers must say whether they are exported. The notification's
		// PendingIntents are sent on behalf of this app, so a non-exported receiver still gets
		// them. Earlier, the receiver takes broadcasts only from senders holding the app's
		// signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(controlReceiver, filter, "com.melratro.fender.permission.PLAYER_CONTROL", null);
		}

		// Set before the polling thread starts, otherwise its loop would exit at once.
		running = true;

		smallNotificationView = new RemoteViews(getPackageName(), R.layout.player_notification);
		bigNotificationView = new RemoteViews(getPackageName(), R.layout.player_bignotification);

		// Kick off periodic updates (check for SeekBar progress)
		new Thread() {
			@Override
			public void run() {
				while(running) {
					// Listeners are told only while the player is active, but the notification
					// refresh runs on every tick.
					if (exoPlayer != null && isPlayerActive()) {
						notifyListeners();
					}
					
					refreshNotificationProgress();

					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Posts the notification only while playing or loading. When paused it leaves the last posted
	 * version alone.
	 */
	private void refreshNotificationProgress() {
		// Update notification even if it has already been dismissed
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns until showNotification has built a first notification.
		if (notificationManager == null ||
				notification == null ||
				smallNotificationView == null ||
				bigNotificationView == null) return;

		// The progress is set on copies, so the shared views don't gain actions every second and
		// aren't changed here while the main thread changes them.
		RemoteViews smallNotificationView = this.smallNotificationView.clone();
		RemoteViews bigNotificationView = this.bigNotificationView.clone();
		// The notification keeps these clones until the next showNotification swaps the shared
		// views back in.
		notification.contentView = smallNotificationView;
		notification.bigContentView = bigNotificationView;

		if (exoPlayer != null && isPlaying()) {

			// Milliseconds cast to int, as the progress bar takes ints.
			final int position = (int) exoPlayer.getCurrentPosition();
			smallNotificationView.setProgressBar(R.id.notification_progress,
					getDuration(),
					position,
					false);

			bigNotificationView.setProgressBar(R.id.notification_progress,
					getDuration(),
					position,
					false);

			notificationManager.notify(notificationId, notification);

		} else if (isLoading()){

			// Indeterminate progress bar while loading
			smallNotificationView.setProgressBar(R.id.notification_progress,
					getDuration(),
					getDuration()/2,
					true);

			bigNotificationView.setProgressBar(R.id.notification_progress,
					getDuration(),
					getDuration()/2,
					true);

			notificationManager.notify(notificationId, notification);
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Swiping the app away removes the notification. Playback itself is not stopped here.
		stopNotification();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		Log.d("MusicPlayerService", "onDestroy()");

		// Unregistered first, so no button broadcast can reach a player that is being released.
		unregisterReceiver(controlReceiver);

		running = false;

		stopNotification();

		if (exoPlayer != null) {
			Log.d("MusicPlayerService", "Before release()");
			// The listener is removed before release so no state callbacks arrive during teardown.
			// The polling thread checks exoPlayer for null once it is cleared.
			exoPlayer.removeListener(this);
			exoPlayer.release();
			Log.d("MusicPlayerService", "After release()");
			exoPlayer = null;
		}

		super.onDestroy();
	}

	private void initExoPlayer() {
		Log.d("MusicPlayerService", "Enter initExoPlayer()");

		if (exoPlayer == null) {
			// ExoPlayer 1 factory arguments: up to four renderers, 1000 ms buffered before
			// starting and 5000 ms after a rebuffer. play() passes a single audio renderer.
			exoPlayer = ExoPlayer.Factory.newInstance(4,1000,5000);
			exoPlayer.addListener(this);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return new LocalBinder();
	}

	public class LocalBinder extends Binder {
		public MusicPlayerService getService() {
			return MusicPlayerService.this;
		}
	}

	// Called from onPlayerStateChanged() when playback has ended
	public void onPlaybackCompleted() {
		Log.d("MusicPlayerService", "Enter onCompletion()");

		// Continues only if the service's playing flag is set and no new song is loading.
		if (!isPlaying() || isLoading()) {
			Log.d("MusicPlayerService", "Already playing or loading, bailing out");
			return;
		}

		// Radio completion re-resolves the scene and plays the next queued song, or waits for a
		// fetch.
		if (radioMode) {
			startRadio();
			return;
		} 

		// The playlist advances only if at least half the song was reached. For example, with
		// duration 200000 ms, 100000 passes. A song that ended at 60000 counts as cut off and
		// falls to the paused state below.
		if (playlist != null && exoPlayer.getCurrentPosition() >= exoPlayer.getDuration() / 2) {

			int i = playlist.indexOf(currentSong);

			Log.d("MusicPlayerService", "currentSong index: " + i);

			// && binds tighter than ||, so this reads as (index valid, not last, loop off) or
			// loop-all. With size 3 and index 2 under loop 2, (2+1)%3 = 0 wraps to the first song.
			// Under loop 0 the same index falls through to paused.
			if (i >= 0 && i < playlist.size() - 1 && loopMode == 0 ||
					loopMode == 2){
				play(playlist.get((i + 1)%playlist.size()), false);
				notifyListeners();
				showNotification(true);
				return;
			} else if (loopMode == 1){
				// Loop-one replays the same object, so play() takes its seek-to-start branch
				// instead of preparing a new source.
				play(currentSong, false);
				notifyListeners();
				showNotification(true);
				return;
			}
		} else if (radioUpcomingSongs.isEmpty()) {
			// Ended playlist or song ended abruptly without any new song coming up?
			notifyRadioChannelEnded();
		}

		// Just show the notification as paused
		pendingSongChange = true;
		playing = false;
		notifyListeners();
		showNotification(false);

		Log.d("MusicPlayerService", "Exit onCompletion()");
	}

	/**
	 * Resolves the scene from the saved filter on every call. It then starts a fetch, and plays
	 * from the queue if possible or waits for that fetch.
	 */
	public void startRadio() {
		radioMode = true;
		
		radioScene = resolveRadioScene();
		int newRadioChannel = radioScene.getRadioChannel();
		
		// History and queue are cleared only when the channel changes. Restarting on the same
		// channel keeps them.
		if (newRadioChannel != radioChannel) {
			Log.d("MusicPlayerService", "Switching to channel: " + newRadioChannel + ", city: " + radioScene.getCityName());
			// Channel has changed, should clear history
			radioPlayedSongs.clear();
			radioUpcomingSongs.clear();
			radioChannel = newRadioChannel;
		}
		
		// A fetch starts even when songs are already queued, which keeps the queue topped up.
		fetchRadioPlaylist(radioChannel);
		
		if (!radioUpcomingSongs.isEmpty()) {
			playRadioUpcomingSong();
		} else {
			radioFetchPending = true;
		}
	}

	/**
	 * "Current Location" uses the device geopoint and the nearest city, but only with coarse
	 * location permission. Other labels map to a city by label. No selection or no permission
	 * gives MusicScene.DEFAULT.
	 */
	private MusicScene resolveRadioScene() {

		Filter filter = new Filter(SharedPrefUtils.getFilterPreferences());

		FilterLocation selectedLocation = filter.getSelectedLocation();

		// Resolve selected location into a music scene (channel)
		MusicScene scene;
		MusicScene defaultScene = MusicScene.DEFAULT;
		if (selectedLocation != null) {
			Log.d("MusicPlayerService", "selectedLocation: " + selectedLocation.getLabel());
			if ("Current Location".equals(selectedLocation.getLabel())) {
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					ParseGeoPoint selectedGeopoint = LocationUtil.getInstance().getCurrentLocationGeopoint();
					Log.d("MusicPlayerService", "selectedGeopoint: " + selectedGeopoint);
					// Stores the geopoint on the filter location object built here from
					// preferences.
					selectedLocation.setGeoPoint(selectedGeopoint);
					scene = MusicScene.getNearestCity(selectedGeopoint);
				} else {
					scene = defaultScene; // We don't have permission so we use default
				}
			} else {
				selectedLocation.getGeoPoint();
				scene = MusicScene.getCityByLabel(selectedLocation.getLabel());
			}
		} else {
			scene = defaultScene;
		}

		Log.d("MusicPlayerService", "selected MusicScene: " + scene.getCityName() + ", channel: " + scene.getRadioChannel());

		return scene;
	}

	/**
	 * Toggles playback when the current song is the channel's latest. Otherwise it jumps back to
	 * the latest. For example, with history [A,B,C] and current B, lastIndexOf gives 1, not 2, so
	 * C plays. With an empty history it starts the radio unless a song is loading.
	 */
	public void pauseResumeRadio() {
		
		radioMode = true;

		if (!radioPlayedSongs.isEmpty()) {

			Log.d("MusicPlayerService", "pauseResumeRadio() - index of song: " +
							radioPlayedSongs.lastIndexOf(currentSong) +
							", played songs size: " + radioPlayedSongs.size());

			// If it's the most recent song of the channel, just toggle playback
			if (radioPlayedSongs.lastIndexOf(currentSong) == radioPlayedSongs.size() - 1) {
				
				togglePlayPause();
				
			} else {
				
				// Go back to the most recent song of this channel

				// while we are replaying, let's fetch the next song so it loads up in the background
				fetchRadioPlaylist(radioChannel);

				// Clears the playing flag and shows the paused notification until onPrepared runs
				// for the replayed song.
				pausePlayback();
				Song current = radioPlayedSongs.get(radioPlayedSongs.size() - 1);

				// isAdHoc false keeps radioMode set.
				play(current, false);

				// NOTE: notify listeners so UI can update
				for (MusicPlayerListener listener : listeners) {
					listener.onSongSelected(radioScene, current);
				}
			}

		} else {
			// First time, there are no played songs yet
			if (!isLoading()) {
				startRadio();
			}
		}
	}

	/**
	 * The callback carries the channel, so onRadioSongFetched can drop results for a channel that
	 * has since been left.
	 */
	private void fetchRadioPlaylist(int channel) {

		SongLoadCallback callback = new SongLoadCallback(this, channel);
		
		Song.fetchRadioPlaylistInBackgroundWithChannel(channel, radioPlayedSongs, callback);
		
	}

	/**
	 * Package-private entry point for SongLoadCallback. A success with both arguments null changes
	 * nothing.
	 */
	final void onRadioSongFetched(int channel, Song s, ParseException e) {
		Log.d("MusicPlayerService", "radioPlayedSongs: " + radioPlayedSongs.size() + ", error: " + e);
		
		// A fetch for a channel that has since been left is dropped.
		if (channel != radioChannel) {
			return;
		}

		if (e == null && s != null) {
			
			// Success 
			radioUpcomingSongs.add(s);
			
			// Keeps fetching until two songs are queued. The first result leaves size 1 and
			// triggers another fetch; the second leaves size 2 and stops.
			if (radioUpcomingSongs.size() < 2) {
				fetchRadioPlaylist(channel);
			}
			
			// A start that was waiting on an empty queue plays the head now.
			if (radioFetchPending) {
				radioFetchPending = false;
				
				if (!radioUpcomingSongs.isEmpty()) {
					playRadioUpcomingSong();
				} else {
					notifyRadioChannelEnded();
				}
			}
			
		} else if (e != null) {
			
			// Handle any exceptions
			if (s != null) {
				Log.d("MusicPlayerService", "Received valid song but with error: " + e.getLocalizedMessage());
				// A song that arrives with an error goes into the history, not the queue, so it is
				// counted as played but never played.
				radioPlayedSongs.add(s);
			}

			// OBJECT_NOT_FOUND leaves the channel running. Any other error code clears the history
			// and reports the channel as ended.
			if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
				Log.d("MusicPlayerService", "Received valid error, clear played song list");
				notifyRadioChannelEnded();
			}
			
		}
	}
	
	/**
	 * Clears the history but not the queue. Listeners get onSongSelected with a null song.
	 */
	private void notifyRadioChannelEnded() {
		Log.d("MusicPlayerService", "notifyRadioChannelEnded()");
		radioPlayedSongs.clear();
		for (MusicPlayerListener listener : listeners) {
			listener.onSongSelected(radioScene, null);
		}
	}
	
	/**
	 * Needs a non-empty queue, since remove(0) throws otherwise. Every caller checks this first.
	 */
	private void playRadioUpcomingSong() {
		Song s = radioUpcomingSongs.remove(0);
		Log.d("MusicPlayerService", "playRadioUpcomingSong() - " + s.getName());
		
		pausePlayback();
		play(s, false);
		// Added after play(), so the history's last element equals currentSong.
		radioPlayedSongs.add(s);
		for (MusicPlayerListener l : listeners) {
			l.onSongSelected(radioScene, s);
		}
	}
	
	/**
	 * Returns null before any radio song has played.
	 */
	public Song getLastRadioSong() {
		if (!radioPlayedSongs.isEmpty()) {
			return radioPlayedSongs.get(radioPlayedSongs.size() - 1);
		}
		return null;
	}

	public void play(final Song song, boolean isAdHoc) {

		// A null song only removes the notification. Song, playlist and flags are left unchanged.
		if (song == null) {
			Log.e("MusicPlayerService", "Song is null");
			stopNotification();
			return;
		}

        User user = User.getCurrentUser();

        boolean isLiked = (user != null && user.likes(song));

        // The heart tint is set on the shared views before anything else, so the next posted
        // notification shows the like state.
        bigNotificationView.setInt(R.id.gt_player_heart, "setColorFilter",
                ContextCompat.getColor(this, isLiked ? R.color.orange : R.color.orange26));
        smallNotificationView.setInt(R.id.gt_player_heart, "setColorFilter",
                ContextCompat.getColor(this, isLiked ? R.color.orange : R.color.orange26));

        Log.d("MusicPlayerService", "play() song: " + song.getUrl() + ", fromUser: " + isAdHoc);

		// A user choice leaves radio mode. Automatic advances keep it.
		if (isAdHoc) {
            radioMode = false;
        }
		
		// NOTE: In order to keep the shuffle playlist in place we allow the song to be at
		// NOTE: any position in the queue (default list) and we just swap first and selected song
		if (isAdHoc && currentSong != song && shuffleEnabled) {
			int index = playlist.indexOf(song);
			playlist.set(index, playlist.get(0));
			playlist.set(0, song);
		}
		
		// For the same object, the song restarts from 0 without preparing again. It returns before
		// loading or pendingSongChange are touched.
		if(currentSong == song) {
			Log.d("MusicPlayerService", "Same song, seekTo() beginning");
			exoPlayer.seekTo(0);

			AudioManager audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            try {
                notifyListeners();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

			return;
		}
		
		// Progress reads 0 from here until onPrepared.
		pendingSongChange = true;

        currentSong = song;

		try {
			// Access name and artist; failures are ignored
			String name = song.getName();
			String artistName = song.getArtist().getName();
		}
		catch (Throwable ex) {
		}

		final Song s = song;
        // Reports the play to a backend function with the song's object id. The null callback
        // means the result is ignored.
        MelraTro.callInBackground(MelraTro.ParseFunction.PLAYED_SONG, new HashMap<String, Object>() {{
			put("song_id", s.getObjectId());
        }}, null);

		Log.d("MusicPlayerService", "Before setPlayWhenReady(false) & release()");
		// Stops the old song before the new source is prepared.
		exoPlayer.setPlayWhenReady(false);
		Log.d("MusicPlayerService", "After setPlayWhenReady(false) & release()");

		AudioManager audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		
		// Makes refresh ticks show an indeterminate bar and keeps pauseResumeRadio from starting
		// the radio again.
		loading = true;
		
		notifyListeners();
		
		Uri uri = Uri.parse(song.getUrl());

		// The last argument allows redirects across protocols, for example from http to https.
		DefaultUriDataSource dataSource =
				new DefaultUriDataSource(this, null, buildUserAgent(this, getString(R.string.app_name)), true);

		// 64 KiB allocation units, with a buffer target of 16 MiB.
		ExtractorSampleSource source =
				new ExtractorSampleSource(uri, dataSource, new DefaultAllocator(65536), 16 * 1024 * 1024);
		
		TrackRenderer[] renderers = {
				new MediaCodecAudioTrackRenderer(source, MediaCodecSelector.DEFAULT) };

		// After prepare, state changes arrive in onPlayerStateChanged. Reaching ready with
		// play-when-ready set calls onPrepared.
		exoPlayer.prepare(renderers);
		exoPlayer.seekTo(0);
		exoPlayer.setPlayWhenReady(true);
	}


	private void stopNotification() {
		// Removes foreground status and its notification. The cancel also covers a notification
		// posted with notify().
		stopForeground(true);

		notificationManager.cancel(notificationId);
	}

	// Builds the player notification; runs in the foreground when dueToPlayback is set
	private void showNotification(boolean dueToPlayback) {

		// With no song there is nothing to show, so any notification is removed.
		if (currentSong == null) {
			stopNotification();
			return;
		}

		foregroundMode = dueToPlayback;
		
		Intent playIntent = new Intent("com.melratro.fender.PLAY");
		Intent stopIntent = new Intent("com.melratro.fender.STOP");
		Intent shuffleIntent = new Intent("com.melratro.fender.SHUFFLE");
		Intent loopIntent = new Intent("com.melratro.fender.LOOP");
		Intent nextIntent = new Intent("com.melratro.fender.NEXT");
		Intent prevIntent = new Intent("com.melratro.fender.PREV");
		Intent heartIntent = new Intent("com.melratro.fender.HEART");

			// Stop, shuffle and loop share request code 1 but differ in action, so they stay
			// distinct PendingIntents.
			PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PendingIntent pendingStopIntent = PendingIntent.getBroadcast(this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PendingIntent pendingShuffleIntent = PendingIntent.getBroadcast(this, 1, shuffleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PendingIntent pendingLoopIntent = PendingIntent.getBroadcast(this, 1, loopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, 2, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(this, 3, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PendingIntent pendingHeartIntent = PendingIntent.getBroadcast(this, 4, heartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		    PendingIntent pendingFullIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Stays empty below Android O, where setChannelId has no effect. From O, creating the
        // channel again with the same id doesn't make a duplicate.
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "Tuneville Audio";

            NOTIFICATION_CHANNEL_ID = "melratro_music";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

		// Build the notification normally, with small view
		notificationBuilder = new NotificationCompat.Builder(this);

		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle((CharSequence) currentSong.getName())
							.setCategory("event")
							.setOngoing(false)
							.setAutoCancel(false)
                            .setVisibility(1)
							.setContentIntent(pendingFullIntent)
							.setDeleteIntent(pendingStopIntent)
							.setChannelId(NOTIFICATION_CHANNEL_ID);
						
		notification = notificationBuilder.build();
		
		smallNotificationView.setTextViewText(R.id.trackname, currentSong.getName());

        smallNotificationView.setProgressBar(R.id.notification_progress,
                getDuration(),
                getCurrentPosition(),
                false);

        bigNotificationView.setTextViewText(R.id.trackname, currentSong.getName());
        bigNotificationView.setProgressBar(R.id.notification_progress,
                getDuration(),
                getCurrentPosition(),
                false);

		// The custom views replace the standard layout. The big view is attached only from API 16.
		notification.contentView = smallNotificationView;
		if (Build.VERSION.SDK_INT >= 16) {
			notification.bigContentView = bigNotificationView;
		}

		smallNotificationView.setOnClickPendingIntent(R.id.gt_player_next, pendingNextIntent);
        smallNotificationView.setOnClickPendingIntent(R.id.gt_player_heart, pendingHeartIntent);
        bigNotificationView.setOnClickPendingIntent(R.id.gt_player_next, pendingNextIntent);
        bigNotificationView.setOnClickPendingIntent(R.id.gt_player_heart, pendingHeartIntent);

		// Paused: the notification can be swiped away and the button sends PLAY. Playing: it is
		// ongoing and not clearable, and the same button sends STOP, which pauses.
		if (!playing) {
			notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
			notification.flags &= ~Notification.FLAG_NO_CLEAR;

			smallNotificationView.setImageViewResource(R.id.gt_player_play, R.drawable.ic_play);
            bigNotificationView.setImageViewResource(R.id.gt_player_play, R.drawable.ic_play);

			// Must redefine to show new UI state
			smallNotificationView.setOnClickPendingIntent(R.id.gt_player_play, pendingPlayIntent);
            bigNotificationView.setOnClickPendingIntent(R.id.gt_player_play, pendingPlayIntent);
		} else {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;

			smallNotificationView.setImageViewResource(R.id.gt_player_play, R.drawable.ic_pause);
            bigNotificationView.setImageViewResource(R.id.gt_player_play, R.drawable.ic_pause);

			// Must redefine to show new UI state
			smallNotificationView.setOnClickPendingIntent(R.id.gt_player_play, pendingStopIntent);
            bigNotificationView.setOnClickPendingIntent(R.id.gt_player_play, pendingStopIntent);
		}

		// Fetches the artist on each build. onArtistFetched fills in the name and icon. It
		// rebuilds the notification through onBitmapLoaded only when the icon URL changed, which
		// stops a loop.
		currentSong.getArtist().fetchIfNeededInBackground(new SceneLoadCallback(this));
		
		// Playback runs as a foreground service. When paused, the service leaves the foreground,
		// which removes the notification, and notify posts it again as an ordinary one.
		if (dueToPlayback) {
			notificationManager.cancel(notificationId);
			startForeground(notificationId, notification);
		} else {
			stopForeground(true);
			notificationManager.notify(notificationId, notification);
		}
	}

	// If artist has changed, we should update the icon
	final void onArtistFetched(ParseObject object, ParseException e) {

		if (object == null) {
			Log.e("MusicPlayerService", "Failed to fetch artist", e);
			return;
		}

		Artist a = (Artist)object;
		
		String imageFileUrl = null, imageUrl = null;

		smallNotificationView.setTextViewText(R.id.artistalbum, a.getName());
        bigNotificationView.setTextViewText(R.id.artistalbum, a.getName());

		if (a.getIconImage() != null) {
			imageFileUrl = a.getIconImage().getUrl();
		} else if (a.getShareableImageUrl() != null) {
			imageUrl = a.getShareableImageUrl();
		}
		
		String url = imageFileUrl != null ? imageFileUrl : imageUrl;
		if (url == null) {
			return;
		}
		
		if (!url.equals(artistIconUrl)) {
			Log.d("MusicPlayerService", "fetching icon using image pipeline: " + url);

			artistIconUrl = url;

			// The placeholder shows until Picasso calls back into this service, which is the
			// load's Target.
			smallNotificationView.setImageViewResource(R.id.icon, R.drawable.artist_placeholder);
            bigNotificationView.setImageViewResource(R.id.icon, R.drawable.artist_placeholder);

			picasso.load(artistIconUrl).into(this);
		}
	}
	
	/**
	 * A transient loss pauses, and regaining focus doesn't resume. A permanent loss pauses and
	 * abandons focus. A duckable loss matches no branch, so playback goes on.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// Pause playback
				pausePlayback();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// Nothing to do when focus is regained
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Stop playback
				pausePlayback();
				audioManager.abandonAudioFocus(audioFocusListener);
			}
		}
	};

    /**
     * Rebuilds with the last foreground mode so the icon appears without changing foreground
     * state.
     */
    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
        Log.d("MusicPlayerService", "onBitmapLoaded(): " + artistIconUrl);
        smallNotificationView.setImageViewBitmap(R.id.icon, loadedBitmap);
        bigNotificationView.setImageViewBitmap(R.id.icon, loadedBitmap);
        showNotification(foregroundMode);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Log.w("MusicPlayerService", "onBitmapFailed: " + artistIconUrl);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    /**
     * No queued work is handled. The service is used through binding.
     */
    @Override
    protected void onHandleWork(Intent intent) {
    }

    public boolean isPlaying() {
		return playing;
	}

	/**
	 * Does nothing if the player is already active. It clears pendingSongChange so real progress
	 * shows again.
	 */
	public void resume() {
		if (isPlayerActive()) {
			return;
		}

		AudioManager audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
		audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		playing = true;
		startPlayer();
		pendingSongChange = false;
		showNotification(true);
		notifyListeners();
	}

	private void startPlayer() {
		Log.d("MusicPlayerService", "Before setPlayWhenReady() isPlaying(): " + isPlayerActive());
		// An ended song keeps play-when-ready set, so it plays again only from a seek.
		if (exoPlayer.getPlaybackState() == 5) {
			exoPlayer.seekTo(0);
		}
		exoPlayer.setPlayWhenReady(true);
		Log.d("MusicPlayerService", "After setPlayWhenReady()");
	}

	/**
	 * True from play-when-ready until the ended state, which includes preparing and buffering.
	 */
	private boolean isPlayerActive() {

		if (exoPlayer == null) return false;

		return (exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() != 5);
	}


	/**
	 * A paused or ended player leaves the flag and the notification unchanged.
	 */
	public void pausePlayback() {
		if (!isPlayerActive()) {
			return;
		}

		playing = false;

		Log.d("MusicPlayerService", "Before setPlayWhenReady(false)");
		exoPlayer.setPlayWhenReady(false);
		Log.d("MusicPlayerService", "After setPlayWhenReady(false)");

		showNotification(false);
		notifyListeners();
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Runs on every ready state with play-when-ready set, including after seeks and rebuffers, so
	 * the notification is rebuilt each time.
	 */
	public void onPrepared() {
		Log.d("MusicPlayerService", "onPrepared()");

		loading = false;
		playing = exoPlayer.getPlayWhenReady();

		notifyListeners();

		pendingSongChange = false;
		showNotification(true);
	}

	/**
	 * An unknown duration (-1 in ExoPlayer 1) is reported as 0. Milliseconds are cast to int.
	 */
	public int getDuration() {
		if (pendingSongChange) {
			return 0;
		}

		return (exoPlayer.getDuration() != -1)? (int) exoPlayer.getDuration(): 0;
	}

	/**
	 * Also reports 0 while the duration is unknown, so position and duration stay consistent.
	 */
	public int getCurrentPosition() {
		if (pendingSongChange) {
			return 0;
		}

		return (exoPlayer.getDuration() != -1)? (int) exoPlayer.getCurrentPosition(): 0;
	}

	public Song getCurrentSong() {
		return this.currentSong;
	}

	/**
	 * The song the player holds (same as getCurrentSong()).
	 */
	public Song getPlayingSong() {
		return getCurrentSong();
	}

	/**
	 * Radio "next": resolves the selected scene and plays the channel's next song.
	 */
	public void nextSong() {
		startRadio();
	}

	/**
	 * Called on sign-out: stops playback, forgets the song, playlist and radio state and removes
	 * the notification.
	 */
	public void reset() {
		if (exoPlayer != null) {
			exoPlayer.setPlayWhenReady(false);
		}
		playing = false;
		loading = false;
		pendingSongChange = false;
		currentSong = null;
		playlist = null;
		originalPlaylist = null;
		radioMode = false;
		radioFetchPending = false;
		// Both radio lists are emptied, so the next startRadio begins fresh even on the kept
		// radioChannel.
		radioPlayedSongs.clear();
		radioUpcomingSongs.clear();
		stopNotification();
		notifyListeners();
	}

	public List<Song> getPlaylist() {
		return playlist;
	}

	/**
	 * The caller's list is kept as originalPlaylist. Without shuffle it is used directly, not
	 * copied, so later changes by the caller show through.
	 */
	public void setPlaylist(List<Song> playlist) {
		originalPlaylist = playlist;

		if (isShuffleEnabled()) {
			setShuffle(true);
		} else {
			this.playlist = playlist;
		}
	}


	/**
	 * Reposts the last built notification through startForeground, which also puts the service in
	 * the foreground.
	 */
	public void setLoopMode(int mode) {
		loopMode = mode;

		if (notification != null) {
			//This is to update the app which will redraw the icon depending on the loop mode
			startForeground(notificationId, notification);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Removes the notification when clients unbind, and returns whatever the superclass
		// decides.
		stopNotification();
		return super.onUnbind(intent);
	}
	
	public synchronized void addListener(MusicPlayerListener listener) {
		listeners.add(listener);
	}
	
	public synchronized void removeListener(MusicPlayerListener listener) {
		listeners.remove(listener);
	}

    BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // If nothing is playing and no song is set, play(null) runs, which only removes the
            // notification.
            if ("com.melratro.fender.PLAY".equals(action)) {
                if (isPlaying()) {
                    pausePlayback();
                } else {
                    if (exoPlayer != null && currentSong != null) {
                        resume();
                    } else {
                        play(currentSong, false);
                    }
                }
            } else if ("com.melratro.fender.STOP".equals(action)) {
                pausePlayback();
            } else if ("com.melratro.fender.SHUFFLE".equals(action)) {
                // Goes through MainApplication.musicService rather than this instance. Turning
                // shuffle on while not playing starts the new first song as an ad hoc choice,
                // which leaves radio mode.
                MainApplication.musicService.setShuffle(!shuffleEnabled);
                if (shuffleEnabled && !MainApplication.musicService.isPlaying() && playlist != null && playlist.size() > 0) {
                    MainApplication.musicService.play(MainApplication.musicService.getPlaylist().get(0), true);
                }
                if (refreshListener != null) {
                    refreshListener.onComplete();
                }
            } else if ("com.melratro.fender.LOOP".equals(action)) {
                // Cycles 0 to 1 to 2 and back to 0.
                MusicPlayerService.this.setLoopMode((loopMode + 1) % 3);
                if (refreshListener != null) {
                    refreshListener.onComplete();
                }
            } else if ("com.melratro.fender.NEXT".equals(action)) {
                try {
                    // Special flow for radio (it runs automatically and doesn't use the playlist)
                    if (radioMode) {
                        startRadio();
                        // Return so that flow below does not apply
                        return;
                    }

                    // Without a playlist, NEXT does nothing outside radio mode.
                    if (playlist == null) return;

                    int i = playlist.indexOf(currentSong);
                    // Unlike completion, there is no half-duration check. If the current song
                    // isn't in the list, i is -1, which is below size-1, so under loop 0 index 0
                    // plays.
                    if (i < playlist.size() - 1 && loopMode == 0 ||
                            loopMode == 2) {
                        pausePlayback();
                        play(playlist.get((i + 1) % playlist.size()), false);
                    } else if (loopMode == 1) {
                        play(currentSong, false);
                    }

                    // The notification is rebuilt as foreground whichever branch ran.
                    notifyListeners();
                    showNotification(true);
                } catch (Exception e) {
                    Log.e("notification player", "next", e);
                }
            } else if ("com.melratro.fender.PREV".equals(action)) {
                try {
                    // Under loop 2 the first song wraps to the last one: with size 5, (0-1+5)%5 =
                    // 4.
                    if (playlist.indexOf(currentSong) > 0 && loopMode == 0 ||
                            loopMode == 2) {
                        pausePlayback();
                        play(playlist.get((playlist.indexOf(currentSong) - 1 + playlist.size()) % playlist.size()), false);
                    } else if (loopMode == 1) {
                        play(currentSong, false);
                    }
                    notifyListeners();
                    showNotification(true);
                } catch (Exception e) {
                    Log.e("notification player", "prev", e);
                }
            } else if ("com.melratro.fender.HEART".equals(action)) {
                try {
                    User user = User.getCurrentUser();

                    // Without a signed-in user the button does nothing. Liking also follows the
                    // song's artist.
                    if (user != null) {
                        boolean alreadyLiked = user.likes(currentSong);
                        if (alreadyLiked) {
                            user.unlikeSong(currentSong);
                            bigNotificationView.setInt(R.id.gt_player_heart, "setColorFilter",
                                    ContextCompat.getColor(getApplicationContext(), R.color.orange26));
                            smallNotificationView.setInt(R.id.gt_player_heart, "setColorFilter",
                                    ContextCompat.getColor(getApplicationContext(), R.color.orange26));
                        } else {
                            user.likeSong(currentSong);
                            user.followArtist(currentSong.getArtist());
                            bigNotificationView.setInt(R.id.gt_player_heart, "setColorFilter",
                                    ContextCompat.getColor(getApplicationContext(), R.color.orange));
                            smallNotificationView.setInt(R.id.gt_player_heart, "setColorFilter",
                                    ContextCompat.getColor(getApplicationContext(), R.color.orange));
                        }

                        MusicPlayerService.this.showNotification(foregroundMode);

                        // The changed like state is saved in the background at a later point.
                        user.saveEventually();
                    }

                } catch (Exception e) {
                    Log.e("notification player", "heart", e);
                }
            }
        }
    };

	public boolean isShuffleEnabled() {
		return shuffleEnabled;
	}

	/**
	 * The flag is stored even without a playlist, so a later setPlaylist applies it.
	 */
	public void setShuffle(boolean shuffleEnabled) {
		this.shuffleEnabled = shuffleEnabled;

		if (originalPlaylist == null) {
			return;
		}

		if (shuffleEnabled) {
			// Filled with nulls first, because Collections.copy needs a destination at least as
			// long as the source. The copy is then shuffled, and originalPlaylist is left in its
			// order.
			playlist = new ArrayList<Song>(originalPlaylist.size());

			for (int i = 0; i < originalPlaylist.size(); i++) {
				playlist.add(null);
			}
			Collections.copy(playlist, originalPlaylist); // really shallow copy
			Collections.shuffle(playlist);

		} else {
			// Turning shuffle off restores the caller's order, using the same list object.
			playlist = originalPlaylist;
		}

		if (notification != null) {
			//This is to update the app which will redraw the icon depending on the shuffle mode
			startForeground(notificationId, notification);
		}
	}

	/**
	 * Decides from the player's state, not from the playing flag.
	 */
	public void togglePlayPause() {

		if (isPlayerActive()) {
			pausePlayback();
		} else {
			resume();
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Log.d("MusicPlayerService", "onPlayerStateChanged(): playWhenReady: " + playWhenReady + ", playbackState: " + playbackState);

		// ExoPlayer 1 states: 4 is ready and 5 is ended. Either state with play-when-ready off is
		// ignored here, but listeners are still told.
		if (playWhenReady && playbackState == 4) {
			// Prepared (after ready)
			onPrepared();
		} else if (playWhenReady && playbackState == 5) {
			// Playback completed
			onPlaybackCompleted();
		}

		notifyListeners();
	}

	@Override
	public void onPlayWhenReadyCommitted() {
		Log.d("MusicPlayerService", "onPlayWhenReadyCommitted()");
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		// Errors are only logged. No player or service state changes here.
		Log.e("MusicPlayerService", "Error with ExoPlayer", error);
	}

}
