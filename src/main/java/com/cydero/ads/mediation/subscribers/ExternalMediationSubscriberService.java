/*
 * Runs one action against each subscriber in a collection, in iteration order. A RuntimeException
 * from one subscriber is logged with the ad id and action name, and the loop moves on to the rest.
 */
package com.cydero.ads.mediation.subscribers;

import android.util.Log;

import java.util.Collection;

import unnamed.IdStrings;
import unnamed.SubscriberAction;

/**
 * Service for performing actions on external mediation subscribers.
 */
public final class ExternalMediationSubscriberService
{
    private static final String LOG_TAG = "EMSService";

    private ExternalMediationSubscriberService()
    {
        // prevent instantiation
    }

    public static <TSubscriber extends IExternalMediationSubscriber> void notify(String actionName, String adId, Collection<TSubscriber> subscribers, SubscriberAction action)
    {
        for (final TSubscriber subscriber : subscribers)
        {
            try
            {
                action.accept(subscriber);
            }
            catch (RuntimeException e)
            {
                // Only RuntimeException is caught, so an Error thrown by a subscriber still
                // propagates and skips the remaining subscribers.
                Log.e(LOG_TAG, IdStrings.concat("[NATIVE][SOLROLOR-ADS] External subscriber for identifier: ", adId, " failed for action:", actionName), e);
            }
        }
    }
}
