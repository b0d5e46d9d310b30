/*
 * Keeps the user on an update screen. Its button opens the app's store page, or shows an error
 * dialog whose handler finishes the activity when no app can open that link. Each onResume
 * compares the remote minimum build with 20191020 and, unless the activity was started for an
 * expiration, moves on to StartupActivity when the minimum is at most that value.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.util.GTParseConfig;

public class ForceUpdateActivity extends BaseActivity {
	
	/**
	 * forceUpgradeFlag is always set to true, while parseExpirationFlag decides whether onResume
	 * may leave this screen.
	 */
	public static Intent createIntent(Context context, boolean parseExpirationFlag) {
		Intent intent = new Intent(context, ForceUpdateActivity.class);
		intent.putExtra("forceUpgradeFlag", true);
		intent.putExtra("parseExpirationFlag", parseExpirationFlag);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_force_update);
	}

	@OnClick(R.id.download_update)
	void downloadUpdate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.melratro.fender"));

		// resolveActivity returns null when no installed app handles the market link, and that
		// null selects the dialog branch.
		if (intent.resolveActivity(getPackageManager()) != null) {
			launchAndFinish(intent);
		} else {
			GTDialog.show(ForceUpdateActivity.this, "Can't find Play Store", "Can't update the app without Play Store",
							view -> finish(), null, "Exit", null, GTDialog.DialogType.ERROR);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getIntent().getBooleanExtra("parseExpirationFlag", false)) {
			return;
		}

		if (GTParseConfig.getMinimumBuildVersion() <= 20191020) {
			Intent intent = StartupActivity.createIntent(this);
			launchAndFinish(intent);
		}
	}
}
