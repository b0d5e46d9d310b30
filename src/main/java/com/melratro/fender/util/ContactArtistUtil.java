/*
 * Shows a bottom sheet with call and text options for contacting an artist, and passes the chosen
 * item to the matching caller-supplied listener. The behavior of each action belongs to the
 * caller; this class only shows the sheet and dispatches the choice.
 */
package com.melratro.fender.util;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;

public class ContactArtistUtil {
    private static CallbackManager callbackManager = CallbackManager.Factory.create();

    CallListener callListener;
    TextListener textListener;

    public interface CallListener {
        void callActionSelected();
    }

    public interface TextListener {
        void textActionSelected();
    }

    public static void contactArtist(final BaseActivity activity, final CallListener callListener, final TextListener textListener) {
        // The sheet is not shown for an activity that is finishing or already destroyed.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        new BottomSheet.Builder(activity)
                .title("Contact Artist")
                .sheet(R.menu.contact_artist_bottom_sheet)
                .listener((dialog, which) -> {
                    // Checked again because the user may tap an item after the activity has
                    // started finishing.
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;

                    }

                    // which is the id of the menu item tapped in contact_artist_bottom_sheet; any
                    // other id is ignored. The listener for the chosen item must be non-null.
                    if (which == R.id.call) {
                        Log.d("Calling");
                        callListener.callActionSelected();


                    } else if (which == R.id.text) {
                        Log.d("Texting");
                        textListener.textActionSelected();
                    }
                }).show();
    }


}
