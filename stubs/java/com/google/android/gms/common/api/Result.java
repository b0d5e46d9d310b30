// Stand-in for Google Play services (not served here): a result delivered through a PendingResult.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
