/*
 * Callback with no arguments, notified when some operation completes.
 */
package com.melratro.fender.legacymediaservice;

public interface CompletionListener {

    void onComplete();

}
