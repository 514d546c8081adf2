/*
 * Immutable record of one ad event: its type, failure reason, network, ad format, backfill flag
 * and the time it was created. Instances come from init or from AdEventManager.postEvent, which
 * can call the protected constructor because it is in the same package.
 */
package com.cydero.ads.utils.analytics;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.Date;

public class AdEvent {
    /**
     * Placeholder with every field set to its NONE value and backfill false. Its date is the
     * moment the class was loaded.
     */
    public static final AdEvent emptyEvent = new AdEvent(EventType.NONE, AdFailureReason.NONE, AdNetwork.None, AdType.NONE, false);
    public final EventType eventType;
    public final AdFailureReason failureReason;
    public final AdNetwork network;
    public final AdType adType;
    public final boolean isBackfill;
    /**
     * Stamped at construction, not when the event is posted or received.
     */
    public final Date date = new Date();

    protected AdEvent(EventType eventType, AdFailureReason failureReason, AdNetwork network, AdType adType, boolean isBackfill) {
        this.eventType = eventType;
        this.failureReason = failureReason;
        this.network = network;
        this.adType = adType;
        this.isBackfill = isBackfill;
    }

    public static AdEvent init(EventType eventType, AdFailureReason failureReason, AdNetwork network, AdType adType, boolean isBackfill) {
        return new AdEvent(eventType, failureReason, network, adType, isBackfill);
    }
}
