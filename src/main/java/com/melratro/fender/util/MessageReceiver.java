package com.melratro.fender.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParsePushBroadcastReceiver;

/**
 * super runs first, so Parse's own push handling finishes before the intent is passed to
 * LocalBroadcastManager.getInstance(context).
 */
public class MessageReceiver extends ParsePushBroadcastReceiver {
    private static final String TAG = "MessageReceiver";

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        Log.d(TAG, "onPushReceive");
        super.onPushReceive(context, intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
