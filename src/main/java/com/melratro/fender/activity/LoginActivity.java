/*
 * Runs the login screen: an intro video loops on a SurfaceView behind a LoginOptionsFragment.
 * onCreate creates the player and registers this activity as the surface callback. The surface
 * callbacks attach the display, resume at the saved position and pause when the surface goes away,
 * and onDestroy releases the player. A startup launch, or a return with request code 1000, prompts
 * for location settings while any provider is off. onStart opens a Branch session with the
 * intent's link data.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.fragment.LoginOptionsFragment;
import com.melratro.fender.util.DialogUtil;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;

import io.branch.referral.Branch;

public class LoginActivity extends BaseActivity implements SurfaceHolder.Callback {

	@Bind(R.id.melratro_id_login_movie)
	SurfaceView surfaceView;
	/**
	 * Null when MediaPlayer.create fails, so every use checks it first.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Milliseconds into the video. surfaceDestroyed stores it and surfaceChanged seeks to it, so
	 * playback resumes instead of restarting.
	 */
	private int playbackPosition = 0;

	/**
	 * Same as createIntent plus IS_FROM_STARTUP, which makes onCreate check the location
	 * providers.
	 */
	public static Intent createStartupIntent(Context context, boolean fromBookingFlow) {
		Intent intent = createIntent(context, fromBookingFlow);
		intent.putExtra("IS_FROM_STARTUP", true);
		return intent;
	}

	public static Intent createIntent(Context context, boolean fromBookingFlow) {
		if (context == null) {
			return null;
		}

		Intent loginIntent = new Intent(context, LoginActivity.class);
		loginIntent.putExtra("FROM_BOOKING_FLOW", fromBookingFlow);
		return loginIntent;
	}

	/**
	 * requestWindowFeature runs before super.onCreate and setContentView because window features
	 * can only be requested before content is added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_movie);
		surfaceView.getHolder().addCallback(this);

		mediaPlayer = MediaPlayer.create(this, R.raw.intro_melratro);
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(MediaPlayer::start);
		}
		Intent startupIntent = getIntent();
		LoginOptionsFragment loginOptionsFragment = new LoginOptionsFragment();
		if (startupIntent != null) {
			loginOptionsFragment.setReturnResultOnLogin(startupIntent.getBooleanExtra("FROM_BOOKING_FLOW", false));
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.bottom_fragment_container, loginOptionsFragment).commit();

		// Tapping the video hides the soft keyboard, but only when some view has focus, since the
		// window token comes from that focused view.
		surfaceView.setOnClickListener(v -> {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			}
		});

		if (startupIntent != null && startupIntent.getBooleanExtra("IS_FROM_STARTUP", false)) {
			LocationUtil locationUtil = LocationUtil.getInstance();
			if (!locationUtil.areAllProvidersEnabled()) {
				DialogUtil.displayDialogForLocationSetting(this);
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Branch branch = Branch.getInstance(getApplicationContext());
		branch.initSession((branchData, error) -> {
			if (error == null) {
				Log.d("LoginActivity", "Branch.io deep link data: " + branchData.toString());
			} else {
				Log.e("LoginActivity", "Branch.io referral init error: " + error.getMessage());
			}
		}, this.getIntent().getData(), this);
	}

	/**
	 * Replacing the stored intent means the next onStart passes the new link data to Branch,
	 * because onStart reads getIntent().getData().
	 */
	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a return with request code 1000 the provider check is repeated, so the dialog appears
		// again while any provider stays off.
		if (requestCode == 1000) {
			LocationUtil locationUtil = LocationUtil.getInstance();
			if (!locationUtil.areAllProvidersEnabled()) {
				DialogUtil.displayDialogForLocationSetting(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Surface holderSurface = surfaceHolder.getSurface();
		if (mediaPlayer != null && holderSurface != null && holderSurface.isValid()) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
		// Example: paused at 4200 ms, the surface returns, start() resumes and seekTo(4200) jumps
		// back to that point. On the first surface playbackPosition is 0.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			mediaPlayer.seekTo(playbackPosition);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// The position is saved only when the activity is not destroyed and the video was playing.
		// Otherwise playbackPosition keeps its last value.
		if (!isDestroyed() && mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playbackPosition = mediaPlayer.getCurrentPosition();
		}
	}
}
