/*
 * Offers a bottom sheet for sharing a show and carries out the chosen option: a Facebook link
 * share whose outcome is reported through ShareCallback, a Facebook app invite with no reported
 * outcome, or an Android text share chooser. Every path builds its link from the show's
 * universalLink. Both Facebook paths do nothing when their dialog cannot be shown.
 */
package com.melratro.fender.util;

import android.content.Intent;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Show;

public class ShareUtil {
    /**
     * Receives an error message and a null msg on failure, or a null err and a success message on
     * success; a cancelled share does not call it.
     */
    public interface ShareCallback {
        void onFinished(String err, String msg);
    }

    /**
     * Shared by every share call; each Facebook share registers its result callback on this one
     * manager.
     */
    private static CallbackManager callbackManager = CallbackManager.Factory.create();

    public static void shareShow(final BaseActivity activity, final Show show, final ShareCallback callback) {
        // Skips building a sheet on an activity that is going away; the listener checks again
        // because the user may pick an item after the activity is destroyed or finishing.
        if (activity.isDestroyed() || activity.isFinishing()) return;
        new BottomSheet.Builder(activity).title(R.string.share_show).sheet(R.menu.fb_share_bottom_sheet)
                .listener((dialog, which) -> {
                    if(!activity.isDestroyed() && !activity.isFinishing()) {
                        if (which == R.id.facebook) {
                            ShareDialog shareDialog = new ShareDialog(activity);
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder().setContentUrl(show.universalLink(activity));
                                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        callback.onFinished(null, "Shared show on Facebook.");
                                    }

                                    // Cancelling gives no call to the callback, so callers hear
                                    // only of success or error.
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        callback.onFinished(error.getMessage(), null);
                                    }
                                });
                                shareDialog.show(shareBuilder.build());
                            }
                        } else if (which == R.id.facebook_friends) {
                            if (AppInviteDialog.canShow()) {
                                AppInviteContent.Builder friendsBuilder = new AppInviteContent.Builder()
                                        .setApplinkUrl(show.universalLink(activity).toString());
                                // The preview image is optional; without it the invite is built
                                // from the app link alone.
                                if (show.getShareableImageUrl() != null) {
                                    friendsBuilder.setPreviewImageUrl(show.getShareableImageUrl());
                                }
                                AppInviteDialog.show(activity, friendsBuilder.build());
                            }
                        } else {
                            // Any item other than the two Facebook ones lands here. With artist
                            // "Band" and venue "Hall" the shared text reads "Band has an upcoming
                            // show at Hall! " followed by the link.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            final String ariseShow = show.getArtistName() + " has an upcoming show at " + show.getVenueName() + "! ";
                            intent.putExtra(Intent.EXTRA_TEXT, ariseShow + show.universalLink(activity));
                            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_show)));
                        }
                    }
                })
                .show();
    }
}
