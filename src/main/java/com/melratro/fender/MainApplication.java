/*
 * Initializes date-time support, crash reporting, the Parse backend, shared preferences, deep
 * linking, image loading, location and remote config when the process starts, and keeps static
 * handles that other classes read: the application context and a bound music player service.
 * getAppContext only works once onCreate has stored the context, and musicService stays null until
 * bindMusicService's connection delivers a LocalBinder.
 */
package com.melratro.fender;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;
import com.instabug.library.IBGInvocationEvent;
import com.instabug.library.Instabug;
import com.parse.ParseFacebookUtils;
import com.squareup.okhttp.OkHttpClient;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {
    public static MusicPlayerService musicService;
    private static ImagePipelineConfig imagePipeline;
    private static Context appContext;

    /**
     * Builds the pipeline config on first call, backed by a fresh OkHttp client, and caches it in
     * the static field so later calls return the same instance.
     */
    private static ImagePipelineConfig getImagePipeline(Context app) {
        if(imagePipeline == null) {
            OkHttpClient httpClient = new OkHttpClient();
            imagePipeline = com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory.newBuilder(app, httpClient).build();
        }
        return imagePipeline;
    }

    /**
     * Throws instead of returning null when called before onCreate has assigned the context, so
     * too-early callers fail at once.
     */
    public static Context getAppContext() {
        if(appContext == null) {
            throw new RuntimeException("Application context cannot be null.");
        }

        return appContext;
    }


    @Override
    public void onCreate() {
        com.jakewharton.threetenabp.AndroidThreeTen.init(this);

        // The core kit is built with reporting explicitly enabled; the kit is registered through
        // Fabric.with further down.
        com.crashlytics.android.Crashlytics crashlytics = new com.crashlytics.android.Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        // Setup Instabug - only for dev release builds
        if ("prod".equals("dev") && "release".equals("release")) {
            new Instabug.Builder(this, "YOUR_INSTABUG_TOKEN")
                    .setInvocationEvent(IBGInvocationEvent.IBGInvocationEventShake)
                    .build();
        }

        // Setup Fabric with Crashlytics
        Fabric.with(this, crashlytics);


        Log.d(MainApplication.class.getSimpleName(), "onCreate()");

        super.onCreate();

        Log.d("Parse Server URL:" + getString(R.string.parse_server_url));
        // Parse app id, client key and server URL all come from string resources, so each build
        // variant can point at its own backend.
        MelraTro.setup(this, getString(R.string.parse_app_id), getString(R.string.parse_client_key), getString(R.string.parse_server_url));

        SharedPrefUtils.initSharedPref(getApplicationContext());
        // From this point getAppContext returns instead of throwing.
        appContext = getApplicationContext();

        /**
         *  Initialize Branch.io
         */
        io.branch.referral.Branch.getAutoInstance(this);

        /**
         * Initialize Fresco with the image pipeline
         */
        com.facebook.drawee.backends.pipeline.Fresco.initialize(getApplicationContext(), getImagePipeline(getApplicationContext()));

        LocationUtil.initialize(getApplicationContext());

        // Perform any global parse configuration
        GTParseConfig.fetchInBackground(true);
        ParseFacebookUtils.initialize(getApplicationContext());
    }

    /**
     * Bind the music service
     */
    public static void bindMusicService(Context context) {
        // A new connection is created per call; musicService is set only when the binder is the
        // service's LocalBinder, and is reset to null when the service disconnects.
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                if (binder instanceof MusicPlayerService.LocalBinder) {
                    musicService = ((MusicPlayerService.LocalBinder) binder).getService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
            }
        };

        // Bind music service
        Intent intent = new Intent(context, MusicPlayerService.class);
        // Starting the service as well as binding keeps it running after clients unbind; on
        // Android O and later this uses startForegroundService, so the service must call
        // startForeground promptly.
        android.support.v4.content.ContextCompat.startForegroundService(context, intent);
        // BIND_ABOVE_CLIENT asks the system to treat the service as more important than the
        // binding client.
        context.bindService(intent, sc, BIND_ABOVE_CLIENT);
    }
}
