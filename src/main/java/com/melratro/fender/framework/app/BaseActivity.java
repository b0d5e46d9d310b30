package com.melratro.fender.framework.app;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.activity.ForceUpdateActivity;
import com.melratro.fender.activity.LoginActivity;
import com.melratro.fender.activity.MaintenanceModeActivity;
import com.melratro.fender.model.GTCategory;
import com.melratro.fender.model.User;
import com.melratro.fender.util.FacebookUtil;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.InstallationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.util.ResourceUtil;
import com.melratro.fender.util.SharedPrefUtils;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseUser;

import io.branch.referral.Branch;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 *
 * Base activity holding shared setup, lifecycle handling and UI helpers.

 */
public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener{

    /**
     * Runs during field initialization, so an overriding getLogTag() executes before the
     * subclass's own fields are set and must not read them.
     */
    private final String logTag = getLogTag();
    /**
     * Stands in for the framework isDestroyed() on platforms older than Jelly Bean MR1.
     */
    private boolean destroyed = false;

    /**
     * One dialog is reused across show calls. hideProgressDialog nulls it, so the next show builds
     * a fresh one.
     */
    private ProgressDialog progressDialog = null;

    /**
     * The sticky event that handed this screen its data. A screen recreated after a configuration
     * change gets it back through the bus, since the first delivery removed it.
     */
    protected Object handOff;

    /**
     * Returns the referral parameters parsed from the given Uri that was used
     * to open the app.  The first parameter will be the Category and the second parameter
     * will be the Object id within the Category.
     *
     * e.g. http://.../a/2Vsc1wmYzj -> ARTIST, 2Vsc1wmYzj
     *
     * @param initUri The Uri that was used to open the app
     * @return The parsed Referral Parameters if available.
     */
    public static Pair<GTCategory, String> parseReferralParams(final Uri initUri)
    {
        Log.d("GTActivity", "getReferralParams(): "+initUri);

        // Result when nothing matches: DEFAULT with a null id. Callers must handle the null id.
        Pair<GTCategory, String> pair = Pair.create(GTCategory.DEFAULT, null);

        if (initUri != null) {
            String host = initUri.getHost();
            String lastPathSegment = initUri.getLastPathSegment();

            // A missing host or an empty last segment returns the default at once, without looking
            // at the path.
            if (host == null || lastPathSegment == null || lastPathSegment.isEmpty()) {
                return pair;
            }

            switch (host.toLowerCase()) {
                case "a":
                case "artist":
                    pair = Pair.create(GTCategory.ARTIST, lastPathSegment);
                    break;
                case "s":
                case "show":
                    pair = Pair.create(GTCategory.SHOW, lastPathSegment);
                    break;
                case "e":
                case "event":
                    pair = Pair.create(GTCategory.EVENT, lastPathSegment);
                    break;
                case "p":
                case "posting":
                    pair = Pair.create(GTCategory.POSTING, lastPathSegment);
                    break;
                case "b":
                case "bid":
                    pair = Pair.create(GTCategory.BID, lastPathSegment);
                    break;
                default:
                    // check the number of path segments
                    List<String> segments = initUri.getPathSegments();
                    if (segments != null && segments.size() > 1) {
                        switch (segments.get(0).toLowerCase()) {
                            case "a":
                            case "artist":
                                pair = Pair.create(GTCategory.ARTIST, lastPathSegment);
                                break;
                            case "s":
                            case "show":
                                pair = Pair.create(GTCategory.SHOW, lastPathSegment);
                                break;
                            case "e":
                            case "event":
                                pair = Pair.create(GTCategory.EVENT, lastPathSegment);
                                break;
                            case "p":
                            case "posting":
                                pair = Pair.create(GTCategory.POSTING, lastPathSegment);
                                break;
                            case "b":
                            case "bid":
                                pair = Pair.create(GTCategory.BID, lastPathSegment);
                                break;
                        }
                    }
                    break;
            }
        }

        return pair;
    }

    /**
     * Called from a field initializer, so overrides run before the subclass constructor.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "Activity onCreate");

        Object retained = getLastCustomNonConfigurationInstance();
        if (retained != null) {
            EventBus.getDefault().postSticky(retained);
        }

        final Intent i = getIntent();
        // Lets the starter preset this activity's result code. launchAndFinish later overwrites it
        // with RESULT_CANCELED.
        if (i != null && i.hasExtra("RESULT_CODE")) {
            setResult(i.getIntExtra("RESULT_CODE", 0));
        }

        // TaskDescription, which sets the title, icon and colour shown in recents, exists only
        // from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(this.getTitle().toString(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ResourceUtil.getThemeColor(this, R.attr.colorPrimary, -12303292)));
        }
    }

    @Override
    public void setContentView(final int layoutResId) {
        super.setContentView(layoutResId);
        // Binding happens inside setContentView, so subclasses must set their layout before
        // touching ButterKnife fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(logTag, "Activity onResume");

        // Log Facebook event
        AppEventsLogger.activateApp(this);

        // Skip the checks when already showing maintenance mode / forced update
        final Intent i = getIntent();
        // Missing extras count as false, so every activity except those launched with these flags
        // runs the checks.
        final boolean maintenanceFlag = i != null && i.getBooleanExtra("maintenanceModeFlag", false);
        final boolean forceUpgradeFlag = i != null && i.getBooleanExtra("forceUpgradeFlag", false);

        // Order matters: maintenance wins over the minimum build check, which wins over the server
        // url check. Each branch finishes the whole task.
        if (!maintenanceFlag && !forceUpgradeFlag) {
            // Check maintenance mode / minimum version otherwise
            if (GTParseConfig.getMaintenanceMode()) {
                launchAndFinish(MaintenanceModeActivity.createIntent(this));
            }
            else if (GTParseConfig.getMinimumBuildVersion() > 20191020) {
                launchAndFinish(ForceUpdateActivity.createIntent(this, false));
            }
            else {
                // Force an update after the cutoff date when no server url is set or the old Parse API is used
                if (ZonedDateTime.now().isAfter(ZonedDateTime.of(2017, 1, 25, 0, 0, 0, 0, ZoneId.of("America/Los_Angeles")))
                        && (TextUtils.isEmpty(this.getString(R.string.parse_server_url))
                                || this.getString(R.string.parse_server_url).startsWith("https://api.parse.com")
                )) {
                    // The cutoff is midnight in the America/Los_Angeles zone, whatever the device
                    // zone. Only this branch passes true; the minimum version branch passes false.
                    launchAndFinish(ForceUpdateActivity.createIntent(this, true));
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Log Facebook event
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d(logTag, "Activity onStart");

        // Registering an activity that has no subscriber methods throws. That case is logged and
        // ignored so onStart still completes.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            Log.v(logTag, "No @Subscribe methods found in this class.");
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Unregistering first means this activity never receives its own stop event.
        EventBus.getDefault().unregister(this);

        // Every time we are being stopped, post a sticky event naming this activity's class
        EventBus.getDefault().postSticky(new ActivityEvent(getClass()));

        Log.d(logTag, "Activity onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(logTag, "Activity onDestroy");

        hideProgressDialog();

        destroyed = true;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return handOff;
    }

    @Override
    public boolean isDestroyed() {
        // The framework method exists from API 17. Below that, the flag set in onDestroy answers
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        // Android < 4.2
        else {
            return destroyed;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventBusDoneHintEvent(ActivityEvent event) {
        // Removing the sticky event on delivery means only the first registered subscriber handles
        // each stop. Later registrants do not see it.
        EventBus.getDefault().removeStickyEvent(event);
        onClassEvent(event.activityClass);
    }

    /**
     * Hook that receives the class of the activity that last stopped. The default ignores it.
     */
    protected void onClassEvent(Class c) {
        // Do nothing
    }

    public static class ActivityEvent {
        public Class activityClass;

        ActivityEvent(Class cls) {
            activityClass = cls;
        }
    }

    protected void showSnackbar(final View targetView, final String message, final int length) {
        // A null target shows nothing. The empty OK action only adds a button; tapping a snackbar
        // action dismisses it.
        if (targetView != null) {
            Snackbar.make(targetView, message, length).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss happens by default here
                }
            }).show();
        }
    }

    protected void showSnackbarResource(final View targetView, final int stringResourceId, final int length) {
        if (targetView != null) {
            Snackbar.make(targetView, stringResourceId, length).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss happens by default here
                }
            }).show();
        }
    }

    /**
     * Returns the root of the layout set with setContentView. Returns null if there is no content
     * frame or it has no child.
     */
    protected View getRootChildView() {
        ViewGroup parent = ((ViewGroup) this.findViewById(android.R.id.content) );
        if (parent != null) {
            return parent.getChildAt(0);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                Log.d(logTag, "upIntent not null: "+upIntent);
                // The stack is rebuilt when the parent belongs to another task or this is the task
                // root. Otherwise there would be no parent below to return to.
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                    Log.d(logTag, "Re-create task stack");
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    Log.d(logTag, "Navigate up to parent activity");
                    NavUtils.navigateUpTo(this, upIntent);
                }
            } else {
                // No parent activity is defined, so behave like the back button.
                Log.d(logTag, "upIntent is null, trigger back button press");
                onBackPressed();
            }
            return true;
        }
        // Home is reported handled above; other items take their result from the superclass.
        return super.onOptionsItemSelected(item);
    }

    protected void launchAndFinish(final Intent intent) {
        if (intent != null) {
            // finishAffinity is unavailable below Jelly Bean. There the new activity clears the
            // task through flags instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            startActivity(intent);
        }

        // Overrides any RESULT_CODE preset in onCreate. A null intent still finishes this
        // activity.
        setResult(RESULT_CANCELED, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Closes this activity and every activity below it in the task with the same affinity.
            finishAffinity();
        }
        else {
            finish();
        }
    }

    /**
     * Show a modal progress dialog while waiting on server response or returning results
     */
    public void showProgressDialog() {
        Log.d(logTag, "showProgressDialog");
        try {
            // A reused dialog is dismissed first, so repeated calls never stack two dialogs. Any
            // exception from building or showing is swallowed, and the dialog then silently does
            // not appear.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            } else {
                progressDialog.dismiss();
            }

            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.circular_progress_dialog));
            progressDialog.setOnDismissListener(this);

            progressDialog.setOnCancelListener(this);
            // Outside touches do nothing. Back cancels, which reaches onCancel and so
            // onBackPressed.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Show a modal progress dialog while waiting on server response or returning results
     */
    public void showProgressDialogWithMessage(String message) {
        Log.d(logTag, "showProgressDialog");
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            } else {
                progressDialog.dismiss();
            }

            // Unlike showProgressDialog, no cancel listener or outside-touch rule is set here. A
            // reused dialog keeps whatever it was given earlier.
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(
                    getResources().getDrawable(R.drawable.circular_progress_dialog));
            progressDialog
                    .setOnDismissListener(this);
            progressDialog.show();

        } catch (Exception e) {
            // Ignore
        }
    }

    public void hideProgressDialog() {
        Log.d(logTag, "hideProgressDialog");
        try {
            // If dialog exists, hide it. Now.
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Nulled so the next show creates a new dialog rather than reusing a dismissed
                // one.
                progressDialog = null;
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Handle a parse exception caught from a server-side operation. In app-specific exception
     * handling cases, you should call super.handleParseError(ParseException e) to log selectively.
     * Note that this needs to be called in the UI thread.
     *
     * @param e The error sent back from the server callback.
     * @return True if there was an error, otherwise false.
     */
    protected boolean handleParseError(final ParseException e) {
        // A null error means success and returns false. Any non-null error returns true, including
        // code 120, which shows nothing.
        if (e == null) {
            return false;
        } else if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            // Sign-out runs only when the user taps the button. If another GTDialog is already
            // current, that one is shown instead and signOut is not attached.
            GTDialog.show(this, "Invalid Session", "Please log in again.",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            signOut();
                        }
                    });
        }
        else if (e.getCode() != ParseException.CACHE_MISS) {
            // Otherwise display the error message, unless the code is 120.

            showSnackbar(this.findViewById(android.R.id.content), "Error: " + ParseUtil.getExceptionMessage(e), Snackbar.LENGTH_INDEFINITE);
        }

        return true;
    }

    /**
     * Returns true if the given error carries code 120.
     */
    protected boolean isSessionMissing(final ParseException e) {
        return e != null && e.getCode() == ParseException.CACHE_MISS;
    }

    protected void signOut()
    {
        // Force re-authentication the next time the user navigates into the app.
        SharedPrefUtils.setPromptForFacebookReauth(true);

        final User currentUser = User.getCurrentUser();

        // Go directly to the login screen if the user is anonymous.
        if (currentUser != null && ParseAnonymousUtils.isLinked(currentUser)) {
            launchAndFinish(LoginActivity.createIntent(this, false));
            return;
        }

        // Otherwise, go through the sign out process like we do for non-anonymous users.
        showProgressDialogWithMessage("Signing Out ...");
        // onSignOutComplete runs from this callback whether logout succeeded or failed.
        ParseUser.logOutInBackground(new SignOutCallback(this));
    }

    /**
     * The error is never inspected. All cleanup and the switch to login happen either way.
     */
    final void onSignOutComplete(final ParseException e)
    {
        hideProgressDialog();

        InstallationUtil.unlinkInstallation();

        // Clear out any current Facebook credentials
        FacebookUtil.clearCurrentCredentials();

        // Notify the Branch SDK if it is initialized
        if (Branch.getInstance() != null) {
            Branch.getInstance().logout();
        }

        // Reset the music service if there is one
        if (MainApplication.musicService != null) {
            MainApplication.musicService.reset();
        }

        launchAndFinish(LoginActivity.createIntent(this, false));
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.d(logTag, "onDismissProgress");
    }

    protected int getCompatColor(final int id) {
        return ContextCompat.getColor(this, id);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Canceling the progress dialog acts as a back press
        onBackPressed();
    }
}
