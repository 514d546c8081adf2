/*
 * Holds messages for Unity game objects until the platform reports ready, then replays them.
 * addEvent sends at once when UnitySupport reports ready, otherwise stores a method/parameter pair
 * under the object name; sendPendingEvents flushes that store.
 */
package com.cydero.unity;

import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PendingEventManager {

    private static final String CYDERO_PLATFORM = "CyderoPlatform";

    /**
     * Keyed by game object name; each HashSet keeps an identical method/parameter pair only once
     * and gives no replay order.
     */
    private static final Map<String, Set<Pair<String, String>>> pendingEventsForUnity = new HashMap<String, Set<Pair<String, String>>>();

    /**
     * Sends to the CyderoPlatform object, using the event type as the method name.
     */
    public static void addEventsForUnity(String eventType, String eventData) {
        addEvent(CYDERO_PLATFORM, eventType, eventData);
    }
    
    /**
     * Targets any named game object, unlike the two-argument overload.
     */
    public static void addEventsForUnity(String gameObject, String method, String parameter) {
        addEvent(gameObject, method, parameter);
    }    
    
    public static void sendPendingEvents() {
        sendEvents();
    }    

    // ------------------------------------------------------------------
    // Private methods

    private static void addEvent(String gameObject, String method, String parameter) {
        if (UnitySupport.getCyderoPlatformReady()) {
            UnitySupport.invokeSendMessage(gameObject, method, parameter);
        } else {
            synchronized (pendingEventsForUnity) {
                // The set is created on the first queued event for this object.
                if (!pendingEventsForUnity.containsKey(gameObject)) {
                    pendingEventsForUnity.put(gameObject, new HashSet<Pair<String, String>>());
                }
                pendingEventsForUnity.get(gameObject).add(new Pair<String, String>(method, parameter));
            }
        }
    }

    private static void sendEvents() {
        synchronized (pendingEventsForUnity) {
            for (Map.Entry<String, Set<Pair<String, String>>> pendingObjectEvents : pendingEventsForUnity.entrySet()) {
                for (Pair<String, String> pendingEvent : pendingObjectEvents.getValue()) {
                    UnitySupport.invokeSendMessage(pendingObjectEvents.getKey(), pendingEvent.first, pendingEvent.second);
                }
            }
            // Cleared under the same lock as the sends, so an event queued meanwhile waits for
            // this flush instead of being discarded.
            pendingEventsForUnity.clear();
        }
    }

}
