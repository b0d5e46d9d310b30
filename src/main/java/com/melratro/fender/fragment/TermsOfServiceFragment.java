package com.melratro.fender.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.widget.GTToolbar;

/**
 * Shows the terms page bundled in the app's assets under a titled toolbar. It can also show cancel
 * and agree buttons that return the user's choice to the caller.
 */
public class TermsOfServiceFragment extends BaseFragment {

    @Bind(R.id.webView) WebView webView;
    @Bind(R.id.toolbar) GTToolbar toolbar;
    @Bind(R.id.gt_id_buttons) View buttons;

    /**
     * Kept apart from the view so a value set before the view exists is applied in onViewCreated.
     */
    private boolean buttonsVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_termsofservice, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView.loadUrl("file:///android_asset/tos.html");

        toolbar.setText("Terms of Service");

        updateButtonsVisibility();
    }

    public void setButtonsVisible(boolean visible) {
        buttonsVisible = visible;

        updateButtonsVisibility();
    }

    private void updateButtonsVisibility() {
        // Skipped while the view is not bound; onViewCreated applies the stored flag later.
        if (buttons != null)
            buttons.setVisibility(buttonsVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.cancel_action, R.id.agree_action}) public void onButtonClicked(Button button) {

        Intent returnIntent = new Intent();

        // Any id other than agree, including cancel, reports TERMS_ACCEPTED as false.
        switch (button.getId()) {
            case R.id.agree_action:
                returnIntent.putExtra("TERMS_ACCEPTED", true);
                break;
            case R.id.cancel_action:
            default:
                returnIntent.putExtra("TERMS_ACCEPTED", false);
                break;
        }

        // The result code is RESULT_CANCELED for both buttons, so the choice is carried only by
        // the TERMS_ACCEPTED extra.
        setResultAndFinish(Activity.RESULT_CANCELED, returnIntent);
    }
}
