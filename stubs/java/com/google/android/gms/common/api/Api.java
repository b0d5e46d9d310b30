// Stand-in for Google Play services (not served here): names an API (location, places, ...) that a
// GoogleApiClient is built with. The stand-in client needs nothing more from it.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
