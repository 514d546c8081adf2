/*
 * Keeps one process-wide map from an (ad type, subscriber type) pair to a subscriber instance.
 * register stores the first subscriber for a pair and only logs a warning on later attempts, while
 * get rebuilds an equal key to look it up. The static map is shared by all callers and nothing
 * here removes entries.
 */
package com.cydero.ads.mediation.subscribers;

import android.util.Log;

import com.cydero.ads.models.AdType;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for storing instances of {@link IExternalMediationSubscriber}, whose
 * registration and retrieval are based on a combination of an <code>AdType</code>
 * value and a <code>String</code> subscriber type.
 */
public final class ExternalMediationSubscriberRegistry
{
    private static final String LOG_TAG = "EMSRegistry";

    /**
     * Static and concurrent so that registration and lookup from different threads see the same
     * entries, and putIfAbsent can decide atomically which registration wins.
     */
    private static final ConcurrentHashMap<SubscriberKey, IExternalMediationSubscriber<?, ?, ?>> subscribersByKey =
            new ConcurrentHashMap<>();

    private ExternalMediationSubscriberRegistry()
    {
        // prevent instantiation
    }

    @SuppressWarnings("unchecked")
    public static <TAd, TLoadedObj, TErrorObj> IExternalMediationSubscriber<TAd, TLoadedObj, TErrorObj> get(AdType adType, String externalSubscriberType)
    {
        // The cast is not checked at runtime, so a mismatch between the requested type arguments
        // and the stored subscriber only surfaces as a ClassCastException where the result is
        // used; an unregistered pair returns null.
        return (IExternalMediationSubscriber<TAd, TLoadedObj, TErrorObj>) subscribersByKey.get(new SubscriberKey(adType, externalSubscriberType));
    }

    public static <TAd, TLoadedObj, TErrorObj> void register(AdType adType, String externalSubscriberType, IExternalMediationSubscriber<TAd, TLoadedObj, TErrorObj> subscriber)
    {
        final SubscriberKey key = new SubscriberKey(adType, externalSubscriberType);
        // putIfAbsent is atomic, so the first registration wins even under concurrent calls. A
        // later one leaves the original in place, and ConcurrentHashMap rejects a null subscriber
        // with NullPointerException.
        final IExternalMediationSubscriber<?, ?, ?> previousSubscriber = subscribersByKey.putIfAbsent(key, subscriber);
        if (previousSubscriber != null)
        {
            Log.w(LOG_TAG, "External mediation subscriber for ad type " + adType + " and subscriber type " + externalSubscriberType + " is already registered, ignoring new registration");
        }
    }

    public static final class SubscriberKey
    {
        private final AdType adType;
        private final String subscriberType;

        public SubscriberKey(AdType adType, String subscriberType)
        {
            this.adType = adType;
            this.subscriberType = subscriberType;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }

            if (!(o instanceof SubscriberKey))
            {
                return false;
            }

            SubscriberKey that = (SubscriberKey) o;
            // The ad types are compared by reference, and this key's subscriberType must be
            // non-null, since equals is called on it.
            return this.adType == that.adType && this.subscriberType.equals(that.subscriberType);
        }

        @Override
        public int hashCode()
        {
            // Hashes the same two fields that equals compares, keeping equal keys in the same map
            // bucket.
            return Objects.hash(this.adType, this.subscriberType);
        }
    }
}
