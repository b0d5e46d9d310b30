/*
 * Forwards a Parse fetch result to the ad prefetch task that created it.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.SponsoredAd;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class AdCallback implements GetCallback<ParseObject>
{
    private final ShowLayoutActivity.AdPrefetchTask adLoader;

    AdCallback(ShowLayoutActivity.AdPrefetchTask adLoader)
    {
        this.adLoader = adLoader;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        // A null result passes the cast; a fetched object of another class throws
        // ClassCastException here, before the task is reached.
        adLoader.onAdFetched((SponsoredAd)object, e);
    }
}
