/*
 * Shared base for the app's support fragments, which expect to be hosted by a BaseActivity. Each
 * time the view is created and on each resume, it reads remote config and redirects to a
 * maintenance or force-update screen through the host. ButterKnife bindings and a viewCreated flag
 * follow the view's lifetime, and error handling reads that flag. The fragment is registered with
 * the default EventBus only while the user can see it. Progress, result and finish calls are
 * forwarded to the host when one is attached, and the drawer and toolbar are linked once both
 * setters have run, in either order.
 */
package com.melratro.fender.framework.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;

import butterknife.ButterKnife;

import com.melratro.fender.MainApplication;
import com.melratro.fender.activity.ForceUpdateActivity;
import com.melratro.fender.activity.MaintenanceModeActivity;
import com.melratro.fender.animation.ScreenAnimations;
import com.melratro.fender.model.Filter;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.widget.GTToolbar;
import com.parse.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Fragment base class
 * holds common methods
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Computed at construction from the runtime subclass, so log lines carry the concrete
     * fragment's name.
     */
    private final String logTag = getSimpleClassName();
    /**
     * True only between onViewCreated and onDestroyView; handleParseError shows nothing outside
     * that window.
     */
    private boolean viewCreated = false;
    private ProgressDialog progressDialog = null;
    private ScreenAnimations animationProvider;
    private DrawerLayout drawerLayout;
    private GTToolbar toolbar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds annotated fields to this view; the matching unbind happens in onDestroyView.
        ButterKnife.bind(this, view);
        viewCreated = true;

        // Maintenance mode is checked first, so when both conditions hold only the maintenance
        // screen opens. The configured minimum build version is compared against a fixed build
        // number.
        if(GTParseConfig.getMaintenanceMode()) {
            // openActivity does nothing if the fragment currently has no host.
            openActivity(MaintenanceModeActivity.createIntent(getContext()));
        } else if(GTParseConfig.getMinimumBuildVersion() > 20191020){
            openActivity(ForceUpdateActivity.createIntent(getContext(), false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redirect when maintenance mode is on or this build is below the required minimum version.
        if (GTParseConfig.getMaintenanceMode()) {
            openActivity(MaintenanceModeActivity.createIntent(getContext()));
        } else if (GTParseConfig.getMinimumBuildVersion() > 20191020) {
            openActivity(ForceUpdateActivity.createIntent(getContext(), false));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewCreated = false;
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Covers a fragment that is destroyed while still visible, because otherwise unregistering
        // only happens when the visibility hint turns false.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected boolean isViewCreated() {
        return viewCreated;
    }

    private String getSimpleClassName() {
        return getClass().getSimpleName();
    }


    /**
     * Does nothing before the view exists or after it is gone. The OK action has an empty handler,
     * so tapping it only dismisses the bar.
     */
    protected void showSnackbar(String message, int length) {
        if (getView() != null) {
            Snackbar.make(getView(), message, length)
                    .setAction("OK", view -> {

                    })
                    .show();
        }
    }

    /**
     * Same as showSnackbar, but the message is a string resource id.
     */
    protected void showSnackbarRes(int message, int length) {
        if (getView() != null) {
            Snackbar.make(getView(), message, length)
                    .setAction("OK", view -> {

                    })
                    .show();
        }
    }



    /**
     * Once a provider is set, every transition for this fragment comes from it and the requested
     * nextAnim is ignored.
     */
    public void setAnimationProvider(ScreenAnimations animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering uses slideIn and leaving uses fadeIn; without a provider, the framework default
        // applies.
        if (animationProvider != null) {
            return enter ? animationProvider.slideIn() : animationProvider.fadeIn();
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    /**
     * Hands the intent to the host's launchAndFinish; a detached fragment drops it silently.
     */
    protected void openActivity(Intent intent) {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.launchAndFinish(intent);
        }
    }

    protected void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Goes through startActivityForResult with request code 0, so any result comes back to this
     * fragment's onActivityResult with code 0.
     */
    protected void launchActivity(Intent intent) {
        launchActivityForResult(intent, 0);
    }

    protected void showHostProgress() {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.showProgressDialog();
        }
    }

    protected void showHostMessage(String message) {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            // A null message is sent as an empty string.
            baseActivity.showProgressDialogWithMessage(message != null ? message : "");
        }
    }

    protected void hideHostProgress() {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.hideProgressDialog();
        }
    }

    protected boolean isHostDestroyed() {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        // A missing host counts as destroyed, and isHostFinishing below treats it the same way.
        return baseActivity == null || baseActivity.isDestroyed();
    }

    protected boolean isHostFinishing() {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        return baseActivity == null || baseActivity.isFinishing();
    }


    /**
     * Finishes the host with a result code and no data; setResultAndFinish also attaches an
     * intent.
     */
    protected void closeHostActivity(int resultCode) {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.setResult(resultCode);
            baseActivity.finish();
        }
    }

    protected void setResultAndFinish(int resultCode, Intent intent) {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.setResult(resultCode, intent);
            baseActivity.finish();
        }
    }


    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        linkDrawerToToolbar();

    }

    protected void setToolbar(GTToolbar toolbar) {
        this.toolbar = toolbar;
        linkDrawerToToolbar();
    }

    /***
     * Links the drawer to the toolbar once both have been set.
     */
    protected void linkDrawerToToolbar() {
        // Both setters call this, so whichever of the drawer and toolbar is set last makes the
        // link; until then it does nothing.
        if (drawerLayout != null && toolbar != null) {
            toolbar.setDrawerLayout(drawerLayout);
        }
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();

        // Once detached, super returns null; the application context is returned instead, so
        // getCompatColor and the redirect intents get the application context rather than null.
        if (context == null) {
            Log.d(logTag, "getContext() is null, return application context");
            context = MainApplication.getAppContext();
        }

        return context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(logTag, "setUserVisibleHint: " + isVisibleToUser);

        if (isVisibleToUser) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                Log.v(logTag, "No @Subscribe methods found in this class.");
            }
        } else if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    protected boolean isFilterLocationChanged() {
        // Builds a fresh Filter from the stored preferences on every call.
        Filter filter = new Filter(SharedPrefUtils.getFilterPreferences());
        boolean isFilterLocationChanged = filter.hasLocationChanged();
        Log.d(logTag, "filter location changed?: " + isFilterLocationChanged);
        return isFilterLocationChanged;
    }

    protected int getCompatColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    /***
     * Handle the parse errors
     *
     * @param e the parse exception
     * @return true if error handled (a fragment specific way)
     */
    protected boolean handleParseError(ParseException e) {
        // Returns false, meaning not handled, when there is no view, the host isn't a
        // BaseActivity, or e is null. An invalid session token goes to the host's handler, which
        // decides the result. A cache miss returns false with no UI. Any other code shows an
        // indefinite snackbar such as "Error: <message>" and returns true.
        if (isViewCreated() && getActivity() instanceof BaseActivity) {
            if (e == null) {
                return false;
            }
            if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                return ((BaseActivity) getActivity()).handleParseError(e);
            } else if (e.getCode() == ParseException.CACHE_MISS) {
                // no snackbar.
                return false;
            } else {
                showSnackbar("Error: " + ParseUtil.getExceptionMessage(e), Snackbar.LENGTH_INDEFINITE);
                return true;
            }
        } else {
            return false;
        }
    }

}
