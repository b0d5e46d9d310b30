package com.android.internal.util;

/**
 * Stand-in for Android's hidden Predicate interface, which Fresco 0.11 uses and which Android 15 (the
 * Robolectric SDK here) no longer ships.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
