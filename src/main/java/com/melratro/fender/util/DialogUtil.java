/*
 * Shows an info dialog that offers to open the system location settings, and does nothing when the
 * activity is null, destroyed or finishing.
 */
package com.melratro.fender.util;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;

public class DialogUtil {
	
	private static final String TAG = "DialogUtil";
	
	public static void displayDialogForLocationSetting(final BaseActivity activity)
	{
		if(activity == null  || activity.isDestroyed() || activity.isFinishing()) {
			Log.w(TAG, "Dialog context is not valid.");
			return;
		}

		// The settings result comes back to the activity under request code 1000; cancel only
		// closes the dialog.
		View.OnClickListener okClicked = view -> activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1000);
        View.OnClickListener cancelClicked = view -> {};

        GTDialog.show(activity, activity.getString(R.string.location_dialog_title),
				activity.getString(R.string.location_dialog_message),
				okClicked, cancelClicked, GTDialog.DialogType.INFO);
    }
}
