package com.melratro.fender.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.a.c;

import com.parse.ParsePushBroadcastReceiver;

/**
 * super runs first, so Parse's own push handling finishes before the intent is passed to
 * c.a(context).
 */
public class MessageReceiver extends ParsePushBroadcastReceiver {
    private static final String TAG = "MessageReceiver";

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        Log.d(TAG, "onPushReceive");
        super.onPushReceive(context, intent);
        c.a(context).a(intent);
    }
}
