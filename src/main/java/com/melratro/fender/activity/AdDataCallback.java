/*
 * Holds one prefetch task so that the Parse data download can report back to it.
 */
package com.melratro.fender.activity;

import com.parse.GetDataCallback;
import com.parse.ParseException;

/**
 * Delivers fetched file bytes to the prefetch task.
 */
final class AdDataCallback implements GetDataCallback
{
    private final ShowLayoutActivity.AdPrefetchTask adLoader;

    AdDataCallback(ShowLayoutActivity.AdPrefetchTask adLoader)
    {
        this.adLoader = adLoader;
    }

    @Override
    public void done(byte[] data, ParseException e)
    {
        // The bytes and the exception go through as received, and the task decides what a failure
        // means.
        adLoader.onPosterDataFetched(data, e);
    }
}
