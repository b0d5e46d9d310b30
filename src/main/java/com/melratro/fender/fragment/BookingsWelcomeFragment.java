/*
 * Shows the bookings welcome screen with two actions. onViewCreated relies on toolbar and appBar
 * already being bound. It installs the toolbar and raises the app bar above its siblings. Each
 * button handler first tells the optional clickListener. One handler then opens the booking form,
 * or a sign-in prompt for guests. The other starts the tutorial video.
 */
package com.melratro.fender.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.activity.LoginActivity;
import com.melratro.fender.activity.YoutubeActivity;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.widget.GTToolbar;

/**
 * A welcome view that lets the user start a booking or watch the booking tutorial.
 */
public class BookingsWelcomeFragment extends BaseFragment {

    /**
     * Optional observer told of each button click before the fragment acts on it; null means no
     * one is notified.
     */
    private View.OnClickListener clickListener;

    @Bind(R.id.toolbar)
    GTToolbar toolbar;

    @Bind(R.id.appbar)
    AppBarLayout appBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookings_welcome, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar(toolbar);
        appBar.bringToFront();
    }

    @OnClick(R.id.book_now_button)
    void startBookingWorflow(View view)
    {
        //Notify the click listener, if any
        if(clickListener != null)
        {
            clickListener.onClick(view);
        }

        // The fragment may be detached by the time the click arrives, and without an activity
        // neither the intent nor the dialog can be built, so only the listener call happens then.
        if(getActivity() != null)
        {
            if(User.isLoggedIn())
            {
                // Started for a result under request code 12, passing the current user and null as
                // the third argument.
                startActivityForResult(BookingAddActivity.createIntent(getActivity(),User.getCurrentUser(), null), 12);
            }
            else
            {
                // Guests get an info dialog whose positive action opens the login screen and whose
                // negative action does nothing, leaving the user here.
                GTDialog.show(getActivity(),
                        "Account Required",
                        "You must sign in or join to hire an artist.",
                        (dialogInterface) -> {
                            // Rechecked because the dialog callback runs later, when the fragment
                            // may no longer be attached.
                            if(getActivity() != null)
                            {
                                startActivity(LoginActivity.createIntent(getActivity(), true));
                            }
                        },
                        (dialogInterface) ->{},
                        "Sign-In | Register",
                        "Later",
                        GTDialog.DialogType.INFO);
            }

        }

    }

    @OnClick(R.id.learn_more_button)
    void startBookingTutorial(View view)
    {
        //Notify the click listener, if any
        if(clickListener != null)
        {
            clickListener.onClick(view);
        }

        // The video id is read from GTParseConfig on each click and handed to YoutubeActivity
        // along with the fragment's context.
        startActivity(YoutubeActivity.createIntent(getContext(), GTParseConfig.getBookingTutorialYoutubeId()));
    }

}
