/*
 * Shows one sponsored ad in a full-screen dialog with a sponsor title, a poster image and close
 * controls. showSponsoredAd checks the host, stores the ad and an optional preloaded bitmap in
 * fields, and shows the dialog. onViewCreated then fills the views and wires the clicks. Tapping
 * the poster counts a click and opens the ad's details link in a Custom Tab tinted with the app's
 * orange color.
 */
package com.melratro.fender.framework.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.model.SponsoredAd;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.chromecustomtabs.CustomTabActivityHelper;

/***
 * Shows a DialogFragment for a sponsored ad
 *
 */
public class SponsoredAdDialog extends DialogFragment {

    /**
     * When true, an ad click that opens a link also dismisses the dialog.
     */
    private boolean closeOnAdClick = false;

    private SponsoredAd ad;

    private Bitmap posterBitmap;

    private TextView titleView;

    public static void showSponsoredAd(BaseActivity activity, SponsoredAd ad, Bitmap imageBitmap) {


        // A destroyed or finishing BaseActivity gets no dialog; the call only logs a warning.
        if (isActivityInvalid(activity)) {
            Log.w("GTSponsoredAdDialog", "Creating Dialog failed. Context is invalid.");
            return;
        }

        // Start creating the dialog
        SponsoredAdDialog dialog = new SponsoredAdDialog();
        // The ad and bitmap are set as fields, not fragment arguments, so a dialog that the
        // fragment manager recreates has neither and closes itself in onViewCreated.
        dialog.ad = ad;
        dialog.posterBitmap = imageBitmap;
        dialog.show(activity.getSupportFragmentManager(), "SponsoredAdFragment");
    }

    private static boolean isActivityInvalid(Activity activity) {
        // Only a BaseActivity is checked for destroyed or finishing; anything else is reported to
        // Crashlytics and treated as valid.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isDestroyed() || activity.isFinishing();
        } else {
            Crashlytics.logException(new RuntimeException("Context for dialog is not of type GTActivity"));
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Transparent background for the dialog window
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // View that contains the sponsored ad
        return inflater.inflate(R.layout.gt_sponsored_ad_dialog, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no ad to show, the dialog dismisses immediately instead of rendering empty views.
        if (ad == null) {
            closeAd();
            return;
        }

        // Get all of the views
        titleView = (TextView) view.findViewById(R.id.sponsor_name);

        // Set the title of the ad
        if (!TextUtils.isEmpty(ad.getTitle())) {
            // A null or empty title falls back to a fixed sponsor label.
            titleView.setText(ad.getTitle());
        } else {
            titleView.setText("Acme Sponsor");
        }

        SimpleDraweeView adImage = (SimpleDraweeView) view.findViewById(R.id.ad_poster_image);
        final View closeButton = view.findViewById(R.id.close_button);
        final View closeLabel = view.findViewById(R.id.close_label);

        // Set the ad image
        if (adImage != null) {
            // A preloaded bitmap wins over the poster URL; if neither exists, the image view is
            // left as it is.
            if (posterBitmap != null) {
                adImage.setImageBitmap(posterBitmap);
            } else if (ad.getPosterImage() != null && ad.getPosterImage().getUrl() != null) {
                adImage.setImageURI(Uri.parse(ad.getPosterImage().getUrl()));
            }

            // Launch the ad when the image is clicked
            adImage.setOnClickListener(v -> {

                // If the link is missing, return
                final String link = ad.getDetailsUrl();
                // Without a details link the tap does nothing, and no click is counted.
                if (link == null) {
                    return;
                }

                Log.d("GTSponsoredAdDialog", "Clicked on ad.");

                // Increase the ad click count
                ad.increaseClickCount();

                String url = link;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                int color = ((BaseActivity)getActivity()).getCompatColor(R.color.orange);

                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                        .setToolbarColor(color)
                        .build();

                // The second lambda receives an activity and URI from the helper and starts a
                // plain ACTION_VIEW with request code 16, but only while this fragment is still
                // attached.
                CustomTabActivityHelper.openCustomTab(getActivity(), customTabsIntent, Uri.parse(url), (activity, uri) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (getActivity() != null) {
                        getActivity().startActivityForResult(intent, 16);
                    }
                });


                if (closeOnAdClick) {
                    closeAd();
                }

            });
        }

        // On click on the close button, close the ad
        if (closeButton != null) {
            closeButton.setOnClickListener((v) -> closeAd());
        }

        // On click on the close label, close the ad
        if (closeLabel != null) {
            closeLabel.setOnClickListener((v) -> closeAd());
        }

        // The back button can also dismiss the dialog, in addition to the close views.
        setCancelable(true);
    }

    @Override
    public void onResume() {

        // Get the dialog
        final Dialog dialog = getDialog();

        // Make the dialog full screen
        if (dialog != null) {
            // Runs on every resume, before super.onResume, so the dialog window is stretched to
            // fill the screen.
            final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setAttributes(layoutParams);
        }

        super.onResume();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The no-title feature must be requested before the window gets content, which
        // DialogFragment adds after this method returns, so it is done here.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Hide the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;

    }

    /**
     * Shared by the close button, the close label, the missing-ad case and closeOnAdClick.
     */
    public void closeAd() {
        dismiss();
    }

}
