package com.melratro.fender.util.chromecustomtabs;

import android.support.customtabs.CustomTabsClient;

/**
 * Receives the events that ServiceConnection forwards, but only while the implementer is still
 * reachable.
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     *
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();
}
