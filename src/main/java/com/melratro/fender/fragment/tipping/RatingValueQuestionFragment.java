/*
 * Provides the tipping pager page where the user picks a star rating, hosted by
 * TipWorkflowActivity. The rating bar listener records each change in selectedRating, shows it as
 * text, and enables the action button from half a star up. Leaving the page by the NEXT button or
 * by back stores selectedRating into the activity's tipDetails; NEXT also moves the pager one page
 * on.
 */
package com.melratro.fender.fragment.tipping;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.TipWorkflowActivity;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;

public class RatingValueQuestionFragment extends GTQuestionnaireFragment implements RatingBar.OnRatingBarChangeListener {

    @Bind(R.id.rating_value_textview)
    TextView ratingValueText;
    @Bind(R.id.rating_bar)
    RatingBar ratingBar;
    /**
     * Updated only by onRatingChanged and starts at 0; it is not read back from tipDetails, so
     * leaving before touching the bar stores 0.
     */
    float selectedRating;
    private TipWorkflowActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TipWorkflowActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.fragment_rating_value_question, container, false);
        contentContainer.addView(content);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tintStars();
        setQuestionText("Rate the Artist");
        // Shows the saved rating as text only; the bar itself is not set from tipDetails.
        onDetailShown();

        // Compares the selected rating against 0.5; after this, the rating listener alone
        // decides the button state.
        if (selectedRating < .5) setActionButtonState(false);
        // The listener is registered after the initial check, so it reacts only to later rating
        // changes.
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, the page sets the toolbar title, switches to resize mode and refreshes the
        // rating text; when hidden, it returns to pan mode if still attached.
        if (getUserVisibleHint()) {
            activity.toolbar.setText("Tip Message");
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            onDetailShown();
        } else {
            if (activity != null)
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected Boolean isQuestionIconVisible() {
        return false;
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onSetupQuestions() {
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(view -> {
            // The rating is stored before the pager advances one page, e.g. from item 0 to item 1.
            if (activity == null) return;
            onPageIndicatorShown();
            int currentPage = activity.pager.getCurrentItem();
            activity.pager.setCurrentItem(currentPage + 1);
        });
    }

    @Override
    protected void onDetailShown() {
        if (activity == null || activity.tipDetails == null) return;

        ratingValueText.setText(String.valueOf(activity.tipDetails.getRating()));
    }

    @Override
    protected void onPageIndicatorShown() {
        if (activity == null || activity.tipDetails == null) return;

        // Skipped when not attached or without tipDetails, in which case the picked rating is not
        // saved.
        activity.tipDetails.setRating(selectedRating);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        selectedRating = rating;
        ratingValueText.setText(String.valueOf(rating));

        // For example, a rating of 0 disables the button, while 0.5 or 3.5 enables it.
        setActionButtonState(rating >= .5);
    }

    private void tintStars() {
        // The progress drawable is cast to a LayerDrawable and must have at least three layers.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        tintDrawable(stars.getDrawable(2), getCompatColor(R.color.warning_yellow)); // Filled star
        tintDrawable(stars.getDrawable(1), getCompatColor(R.color.warning_yellow)); // Secondary progress
        tintDrawable(stars.getDrawable(0), getCompatColor(R.color.gt_gray_dark)); // Empty star
    }

    private void tintDrawable(Drawable drawable, int color) {
        // From API 21 the drawable's own tint is used; SRC_IN keeps each star's alpha shape and
        // swaps its color.
        if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(drawable, color);
        } else {// fall back to a color filter below API 21
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
