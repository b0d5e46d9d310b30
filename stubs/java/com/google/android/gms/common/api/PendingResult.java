// Stand-in for Google Play services (not served here): a result that is handed to a callback
// later, on the looper of the thread that set the callback (the main looper if it has none).
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);

    public abstract void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit units);
}
