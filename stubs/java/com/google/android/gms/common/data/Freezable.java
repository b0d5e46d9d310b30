// Stand-in for Google Play services (not served here): an item of a DataBuffer that can be copied
// out (frozen) so it stays usable after the buffer is released.
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();
}
