/*
 * Process-wide event bus. Listeners are kept in one static set, and postEvent delivers each event
 * synchronously to every one of them on the caller's thread.
 */
package com.cydero.ads.utils.analytics;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.HashSet;
import java.util.Set;

public class AdEventManager {
    /**
     * A HashSet, so registering the same listener twice still delivers each event to it once, and
     * the delivery order is unspecified.
     */
    private static Set<AdEventListener> listeners = new HashSet<AdEventListener>();

    public static void registerListener(AdEventListener listener){
        listeners.add(listener);
    }

    public static void unregisterListener(AdEventListener listener) {
        listeners.remove(listener);
    }

    public static void postEvent(AdEvent event){
        // Listeners must not register or unregister from inside onReceiveEvent, since the HashSet
        // iterator fails fast on changes made during this loop.
        for(AdEventListener listener : listeners) {
            listener.onReceiveEvent(event);
        }
    }

    public static void postEvent(EventType eventType, AdFailureReason failureReason, AdNetwork network,
                                 AdType adType, boolean isBackfill) {
        AdEvent event = new AdEvent(eventType, failureReason, network, adType, isBackfill);
        postEvent(event);
    }
}
