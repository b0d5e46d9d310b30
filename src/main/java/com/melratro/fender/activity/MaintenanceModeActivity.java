/*
 * Waits on a maintenance screen. It checks the remote maintenance flag 5000 ms after onCreate and
 * re-posts the check every 5000 ms while the flag stays on. Once the flag is off it opens
 * MainActivity and finishes. onDestroy removes every pending check, so none runs after the
 * activity is gone.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.Log;

public class MaintenanceModeActivity extends BaseActivity {

	/**
	 * Constructed with the activity, so it posts to the main thread's looper and the polled check
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();

	public static Intent createIntent(Context context) {
		Intent unreachableIntent = new Intent(context, MaintenanceModeActivity.class);
		unreachableIntent.putExtra("maintenanceModeFlag", true);
		return unreachableIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_mode);
		checkMaintenanceMode();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void checkMaintenanceMode() {
		Log.d(getLogTag(), "Checking maintenance mode");
		handler.postDelayed(() -> {
			// Poll again until maintenance mode is switched off
			if (GTParseConfig.getMaintenanceMode()) {
				checkMaintenanceMode();
			} else {
				startActivity(MainActivity.createIntent(this));
				finish();
			}
		}, 5000);
	}
}
