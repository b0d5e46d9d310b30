/*
 * Shows the terms of service inside a hosted fragment. The caller chooses through a boolean intent
 * extra whether the fragment shows its confirmation buttons.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.fragment.TermsOfServiceFragment;

public class TermsOfServiceActivity extends BaseActivity {

    /**
     * Returns null for a null context, so callers must check the result before starting it.
     */
    public static Intent createIntent(Context context, boolean showConfirmationButtons) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, TermsOfServiceActivity.class);
        intent.putExtra("WITH_CONFIRMATION_BUTTONS", showConfirmationButtons);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as false, so an intent built without createIntent shows no
        // buttons.
        final boolean withConfirmationButtons =
                getIntent().getBooleanExtra("WITH_CONFIRMATION_BUTTONS", false);

        setContentView(R.layout.activity_termsofservice);

        // The lookup has to follow setContentView because the layout supplies the fragment. The
        // cast and the call assume R.id.fragment holds a TermsOfServiceFragment, or they throw.
        TermsOfServiceFragment fragment = (TermsOfServiceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment
        );
        fragment.setButtonsVisible(withConfirmationButtons);
    }
}
