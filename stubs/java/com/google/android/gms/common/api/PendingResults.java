// Stand-in for Google Play services (not served here): makes a PendingResult for a result that is
// already known; the callback gets it posted on the caller's looper (main looper if none).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResults {
    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(final R result) {
        return new PendingResult<R>() {
            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
                new Handler(looper).post(() -> callback.onResult(result));
            }

            @Override
            public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit units) {
                // The result is already there, so the wait limit never runs out.
                setResultCallback(callback);
            }
        };
    }
}
