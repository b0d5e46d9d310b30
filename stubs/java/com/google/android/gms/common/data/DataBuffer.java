// Stand-in for Google Play services (not served here): a released-after-use list of results.
package com.google.android.gms.common.data;

public interface DataBuffer<T> {
    int getCount();

    T get(int position);

    void release();
}
