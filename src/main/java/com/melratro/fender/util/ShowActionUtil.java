/*
 * Shows a manager's action sheet for one show, reached either from a fragment or from an activity,
 * and carries out the picked item: open the show's detail screen, share its link on Facebook, or
 * delete it after a warning dialog. Results of sharing and deleting come back through
 * ActionCallback tagged with the menu item id. The two showActions overloads follow the same steps
 * but differ in how they check the host and when the callback is called.
 */
package com.melratro.fender.util;

import android.content.Intent;
import android.support.design.widget.Snackbar;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melratro.fender.R;
import com.melratro.fender.activity.ShowLayoutActivity;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Show;
import com.parse.DeleteCallback;
import com.parse.ParseException;

public class ShowActionUtil {

    private static final String TAG = "ShowActionUtil";

    /**
     * actionId is the picked menu item id; err is null on success, in which case msg holds the
     * success text.
     */
    public interface ActionCallback {
        void onFinished(int actionId, String err, String msg);
    }

    /**
     * One manager shared by both overloads; every Facebook share registers its result callback on
     * it.
     */
    private static CallbackManager callbackManager = CallbackManager.Factory.create();

    public static void showActions(final BaseFragment fragment, final Show show,
                                   final ActionCallback callback) {
        // Returns without a sheet when the fragment has no view or is not attached, since the
        // sheet needs the activity and the later snackbar needs the view.
        if (fragment == null || fragment.getView() == null || fragment.getActivity() == null) return;
        new BottomSheet.Builder(fragment.getActivity()).title("Show Options")
                .sheet(R.menu.manager_show_actions_bottom_sheet)
                .listener((dialog, which) -> {
                    if (which == R.id.view_details) {
                        // Starts a background fetch of the show with its artist and venue
                        // included, without waiting for it; the detail activity gets the show
                        // object already held.
                        Show.fetchFromCacheElseNetworkInBackgroundWithIncludes(show.getObjectId(), null,
                                new String[]{"artist", "venue"});
                        Log.d(TAG, "Starting activity with selected event: " + show.getName());
                        // This overload passes false as the third argument; the activity overload
                        // passes true.
                        Intent intent = ShowLayoutActivity.createIntent(fragment.getActivity(), show, false);
                        fragment.getActivity().startActivity(intent);
                    } else if (which == R.id.facebook) {
                        // Only a visible show may be shared; otherwise the callback reports an
                        // error with an under-review message and no dialog appears.
                        if (show.isVisible()) {
                            ShareDialog shareDialog = new ShareDialog(fragment.getActivity());
                            // When the Facebook share dialog cannot show link content, nothing
                            // happens and no callback is made.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder().
                                        setContentUrl(show.universalLink(fragment.getContext()));
                                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        callback.onFinished(R.id.facebook, null, "Shared show on Facebook.");
                                    }

                                    // A cancelled share does not call the callback.
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        callback.onFinished(R.id.facebook, error.getMessage(), null);
                                    }
                                });
                                shareDialog.show(shareBuilder.build());
                            }
                        } else {
                            callback.onFinished(R.id.facebook, "Error", "Sorry, this show is under review " +
                                    "and can not be shared at this time.");
                        }
                    } else if (which == R.id.delete) {
                        // Confirmation text is the show name, " on ", and the start date's string
                        // form; the second, empty listener makes the negative choice do nothing.
                        GTDialog.show(fragment.getActivity(), "Delete Show?",
                                show.getName() + " on " + show.getStartDate(), view -> {
                                    // Runs on the confirm choice; leaves without deleting if the
                                    // fragment has lost its activity.
                                    if (fragment == null || fragment.getActivity() == null) {
                                        return;
                                    }
                                    // The progress dialog needs a BaseActivity that is still
                                    // alive; other hosts delete without one.
                                    if (fragment.getActivity() instanceof BaseActivity &&
                                            !((BaseActivity) fragment.getActivity()).isDestroyed() &&
                                            !fragment.getActivity().isFinishing()) {
                                        ((BaseActivity) fragment.getActivity()).showProgressDialog();
                                    }

                                    // Deletes through Parse in the background; done gets a null
                                    // exception on success.
                                    show.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            // Everything below, the callback included, runs only
                                            // if the host activity is a live BaseActivity, so a
                                            // closed screen hears nothing about the delete's
                                            // result.
                                            if (fragment.getActivity() instanceof BaseActivity
                                                    && !((BaseActivity) fragment.getActivity()).isDestroyed()
                                                    && !fragment.getActivity().isFinishing()) {

                                                ((BaseActivity) fragment.getActivity()).hideProgressDialog();

                                                // The snackbar needs the fragment's view; a failure
                                                // with no view still reaches the callback.
                                                if (e != null && fragment.getView() != null) {
                                                    Snackbar.make(fragment.getView(), "Show cannot be " +
                                                            "deleted at this time.", Snackbar.LENGTH_LONG)
                                                            .setAction("OK", v -> {
                                                            }).show();
                                                }

                                                // A null callback is allowed for the delete result.
                                                if(callback != null) {
                                                    if (e != null) {
                                                        callback.onFinished(R.id.delete, "Error", "Show cannot be deleted at this time.");
                                                    } else {
                                                        // Success passes a null err, which is how callers
                                                        // tell the two outcomes apart.
                                                        callback.onFinished(R.id.delete, null, "Show Deleted Successfully.");
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }, view -> {
                                }, GTDialog.DialogType.WARNING);
                    }
                })
                .show();
    }

    /**
     * Same flow hosted by an activity; here a null callback is allowed on every path, and only a
     * null activity stops the sheet.
     */
    public static void showActions(final BaseActivity activity, final Show show,
                                   final ActionCallback callback) {

        if (activity == null) {
            return;
        }

        new BottomSheet.Builder(activity).title("Show Options")
                .sheet(R.menu.manager_show_actions_bottom_sheet)
                .listener((dialog, which) -> {
                    if (which == R.id.view_details) {
                        // Same background fetch as the fragment overload, not awaited before the
                        // detail screen starts.
                        Show.fetchFromCacheElseNetworkInBackgroundWithIncludes(show.getObjectId(), null,
                                new String[]{"artist", "venue"});
                        Log.d(TAG, "Starting activity with selected event: " + show.getName());
                        // Passes true as the third argument, unlike the fragment overload.
                        Intent intent = ShowLayoutActivity.createIntent(activity, show, true);
                        activity.startActivity(intent);
                    } else if (which == R.id.facebook) {
                        // Same visibility rule as the fragment overload: a hidden show yields an
                        // under-review error instead of a dialog.
                        if (show.isVisible()) {
                            ShareDialog shareDialog = new ShareDialog(activity);
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder().
                                        setContentUrl(show.universalLink(activity));
                                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        if(callback != null) {
                                            callback.onFinished(R.id.facebook, null, "Shared show on Facebook.");
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        // Hands the Facebook error message as err with a null msg.
                                        if(callback != null) {
                                            callback.onFinished(R.id.facebook, error.getMessage(), null);
                                        }
                                    }
                                });
                                shareDialog.show(shareBuilder.build());
                            }
                        } else {
                            if(callback != null) {
                                callback.onFinished(R.id.facebook, "Error", "Sorry, this show is under review " +
                                        "and can not be shared at this time.");
                            }
                        }
                    } else if (which == R.id.delete) {
                        GTDialog.show(activity, "Delete Show?",
                                show.getName() + " on " + show.getStartDate(), view -> {
                                    // Leaves without deleting if the activity is gone or closing
                                    // by the time the user confirms.
                                    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                                        return;
                                    }
                                    // Shown before the delete starts and hidden in done only while
                                    // the activity is still alive.
                                    activity.showProgressDialog();

                                    show.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                                activity.hideProgressDialog();

                                                // The snackbar is attached to the activity's content
                                                // view, and skipped when that view is missing.
                                                if (e != null && activity.findViewById(android.R.id.content) != null) {
                                                    Snackbar.make(activity.findViewById(android.R.id.content), "Show cannot be " +
                                                            "deleted at this time.", Snackbar.LENGTH_LONG)
                                                            .setAction("OK", v -> {
                                                            }).show();
                                                }
                                            }
                                            // Unlike the fragment overload, the result reaches the
                                            // callback even after the activity is destroyed or
                                            // finishing.
                                            if(callback != null) {
                                                if (e != null) {
                                                    callback.onFinished(R.id.delete, "Error", "Show cannot be deleted at this time.");
                                                } else {
                                                    callback.onFinished(R.id.delete, null, "Show Deleted Successfully.");
                                                }
                                            }
                                        }
                                    });

                                }, view -> {
                                }, GTDialog.DialogType.WARNING);
                    }
                })
                .show();
    }
}
