package com.melratro.fender;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app's own MainApplication, installed on a phone as Android installs it: with the manifest's normal permissions
 * granted and without Google Play services (Robolectric would otherwise accept the Facebook SDK's binding to the Play
 * services advertising-id service and hand it a null binder, which no phone does).
 */
public class DeviceApplication extends MainApplication {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Android grants the manifest's normal permissions at install; the dangerous ones are asked for at run time.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK);
        super.onCreate();
    }
}
