package com.melratro.fender.util;

import android.content.Intent;

import com.cocosw.bottomsheet.c;
import com.facebook.FacebookException;
import com.facebook.e_2;
import com.facebook.f_2;
import com.facebook.share.a.d;
import com.facebook.share.b.b;
import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Show;

/**
 * Shows a bottom sheet of share targets for a show. Only the Facebook link target reports back
 * through ShareCallback; the other targets never call it.
 */
public class ShareUtil {
    public interface ShareCallback {
        /**
         * Exactly one of err and msg is non-null. callback is used without a null check, so
         * callers must pass one.
         */
        void onFinished(String err, String msg);
    }

    /**
     * Static, so one instance serves every share started from this class for the life of the
     * process.
     */
    private static e_2 callbackManager = e_2.a_2.a();

    public static void shareShow(final BaseActivity activity, final Show show, final ShareCallback callback) {
        // No sheet is built for an activity that is already closing.
        if (activity.isDestroyed() || activity.isFinishing()) return;
        new c.a_2(activity).b(R.string.share_show).a(R.menu.fb_share_bottom_sheet)
                .a((dialog, which) -> {
                    // Checked again because the item is picked later, when the activity may
                    // already be gone.
                    if(!activity.isDestroyed() && !activity.isFinishing()) {
                        if (which == R.id.facebook) {
                            b shareDialog = new b(activity);
                            // When this check fails, the Facebook item does nothing and the
                            // callback is never called.
                            if (b.a(d.class)) {
                                d.a_2 shareBuilder = new d.a_2().a(show.universalLink(activity));
                                shareDialog.a(callbackManager, new f_2<com.facebook.share.a_2.a_3>() {
                                    @Override
                                    public void onSuccess(com.facebook.share.a_2.a_3 result) {
                                        callback.onFinished(null, "Shared show on Facebook.");
                                    }

                                    // A cancelled share reports nothing to the caller.
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        callback.onFinished(error.getMessage(), null);
                                    }
                                });
                                shareDialog.a(shareBuilder.a());
                            }
                        } else if (which == R.id.facebook_friends) {
                            if (com.facebook.share.b.a_2.e()) {
                                com.facebook.share.a.a_2.a_3 friendsBuilder = new com.facebook.share.a.a_2.a_3()
                                        .a(show.universalLink(activity).toString());
                                // The image is optional; without one, only the link is set.
                                if (show.getShareableImageUrl() != null) {
                                    friendsBuilder.b(show.getShareableImageUrl());
                                }
                                com.facebook.share.b.a_2.a(activity, friendsBuilder.a());
                            }
                        } else {
                            // Any other item id, including items added to the menu later, falls
                            // through to the plain-text system chooser.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            // For example, artist "Echo" and venue "The Loft" give "Echo has an
                            // upcoming show at The Loft! ", followed by the link.
                            final String ariseShow = show.getArtistName() + " has an upcoming show at " + show.getVenueName() + "! ";
                            intent.putExtra(Intent.EXTRA_TEXT, ariseShow + show.universalLink(activity));
                            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_show)));
                        }
                    }
                })
                .a();
    }
}
