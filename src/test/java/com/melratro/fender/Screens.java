package com.melratro.fender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Genre;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.SharedPrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens under Robolectric as Android would: starts activities and lets the main looper run. */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the condition holds or the time is up, moving the device clock on with real time so
     * that delayed messages run, and letting background work (network calls to the backend) finish meanwhile.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    /**
     * Clears the static state of the libraries that a new process would start without (Parse, Branch, EventBus), so the next
     * test's application initialises them again. Call it after each test that started the app.
     */
    public static void newProcess() throws Exception {
        invoke(Class.forName("com.parse.ParseCorePlugins"), "reset", invoke(Class.forName("com.parse.ParseCorePlugins"), "getInstance", null));
        invoke(Class.forName("com.parse.ParsePlugins"), "reset", null);
        clear(com.parse.Parse.class, "eventuallyQueue");
        clear(io.branch.referral.Branch.class, "branchReferral_");
        clear(io.branch.referral.Branch.class, "isActivityLifeCycleCallbackRegistered_");
        clear(Class.forName("io.branch.referral.PrefHelper"), "prefHelper_");
        clear(Class.forName("io.branch.referral.ServerRequestQueue"), "SharedInstance");
        // The EventBus of the process: the screens that the test left open (never destroyed) would stay subscribed.
        clear(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        // The app's own statics: its one open dialog, cached preferences, location helper, music service, user cache,
        // local broadcast receivers, genre and city caches.
        if (GTDialog.currentDialog != null) {
            GTDialog.currentDialog.dismissAndClear();
        }
        clear(SharedPrefUtils.class, "sharedPreferences");
        clear(SharedPrefUtils.class, "filterPreferences");
        LocationUtil.instance = null;
        MainApplication.musicService = null;
        clear(ArtistAdapter.class, "currentUser");
        clear(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
        set(Genre.class, "CACHED_GENRES", new Genre[]{});
        set(MusicScene.class, "CACHED_MUSIC_SCENES", new MusicScene[]{});
    }

    private static Object invoke(Class<?> type, String method, Object target) throws Exception {
        java.lang.reflect.Method m = type.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static void clear(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        set(type, field, f.getType() == boolean.class ? (Object) false : null);
    }

    private static void set(Class<?> type, String field, Object value) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain activity showing the fragment, for screens that nothing in the app hosts. */
    public static android.support.v7.app.AppCompatActivity host(android.support.v4.app.Fragment fragment) {
        android.support.v7.app.AppCompatActivity activity =
                Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity that the app asked to start, waiting up to the given time; null if none. */
    public static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Starts the intent's activity, then each activity that the app starts in turn; returns the last one. */
    public static Activity follow(Intent intent, long millisPerStep, java.util.function.Consumer<Activity> onEach) {
        Activity current = start(intent);
        onEach.accept(current);
        for (Intent next = nextStarted(millisPerStep); next != null && next.getComponent() != null; next = nextStarted(millisPerStep)) {
            current = start(next);
            onEach.accept(current);
        }
        return current;
    }

    /** The texts that the visible views of the activity show, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that the visible views under the root (e.g. a dialog's window) show, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, root.getHeight() > 0, texts);
        return texts;
    }

    /** The texts of the dialog on top (GTDialog and the like), or an empty list when none shows. */
    public static List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Once the window is laid out, a view (or a parent) 0 px wide or tall shows nothing. */
    private static void collect(View view, boolean laidOut, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || laidOut && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), laidOut, texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
