package com.melratro.fender.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.activity.TermsOfServiceActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.util.SharedPrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the account screens: taps, typing, reading dialogs; shared by this package's tests. */
final class Ui {

    private Ui() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
    }

    /** Location on, as on most phones (otherwise Login first asks for the location settings). */
    static void locationOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, true);
        }
    }

    /** From the launcher to the screen it opens (Login when nobody is signed in). */
    static Activity launch() {
        Screens.start(launcher());
        Intent next = Screens.nextStarted(30000);
        assertNotNull("the start-up screen opened nothing", next);
        return Screens.start(next);
    }

    static void idle() {
        Screens.waitFor(() -> false, 100);
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** Types into one of the app's validated fields (its inner EditText). */
    static void type(Activity activity, int fieldId, String text) {
        EditText editText = activity.findViewById(fieldId).findViewById(R.id.text);
        editText.requestFocus();
        editText.setText(text);
    }

    static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * The terms screen that the host asked for: opens it, taps Agree or Cancel, and hands its result back to the host
     * as Android does when it closes. Returns the result it gave.
     */
    static Intent answerTerms(Activity host, boolean agree) {
        Intent request = Screens.nextStarted(5000);
        assertNotNull("the terms screen did not open", request);
        assertEquals(TermsOfServiceActivity.class.getName(), request.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(TermsOfServiceActivity.class, request).setup().get();
        tap(terms, agree ? R.id.agree_action : R.id.cancel_action);
        Intent result = shadowOf(terms).getResultIntent();
        shadowOf(host).receiveResult(request, shadowOf(terms).getResultCode(), result);
        idle();
        return result;
    }
}
