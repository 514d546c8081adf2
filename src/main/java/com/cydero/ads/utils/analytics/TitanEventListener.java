/*
 * Forwards ad events from AdEventManager to the analytics Tracker, converting each field from the
 * ad library's types into the analytics model's types. On the first event it checks whether the
 * Tracker class can be loaded and caches the answer, so later events skip the check. When the
 * class is absent, an error is logged and every event is dropped. The event type and ad type
 * become analytics enum constants, the failure reason becomes a fixed string, and the network
 * becomes its enum name.
 */
package com.cydero.ads.utils.analytics;

import android.util.Pair;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.cydero.analytics.Tracker;
import com.cydero.analytics.model.AdType;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

public class TitanEventListener implements AdEventListener {
    /**
     * Set before the check runs, so a failed lookup is not retried and the error is logged only
     * once per listener.
     */
    AtomicBoolean hasCheckedExistence = new AtomicBoolean(false);
    /**
     * True only after Class.forName has found the Tracker class.
     */
    AtomicBoolean titanExists = new AtomicBoolean(false);

    @Override
    public void onReceiveEvent(AdEvent event) {
        if(!hasCheckedExistence.get()){
            performExistenceCheck();
        }

        if(titanExists.get()){
            // The converted event type can be null here, because toTitanAdEvent has no case for
            // several event types. The event's date is not sent.
            Tracker.trackAd(toTitanAdEvent(event.eventType), event.isBackfill,
                    toTitanReasonString(event.failureReason), event.network.toString(),
                    toTitanAdType(event.adType));
        }
    }

    private void performExistenceCheck() {
        hasCheckedExistence.set(true);
        try {
            // Passing false loads the class without running its static initializers. Any
            // Throwable, such as ClassNotFoundException or a linkage error, leaves titanExists
            // false.
            Class.forName("com.cydero.analytics.Tracker", false, getClass().getClassLoader());
            titanExists.set(true);
        }
        catch(Throwable ignore) {
            logError("Cannot track ad events through Titan because Titan does not exist.");
        }
    }

    /**
     * Both load failures and display failures become FAILURE. AD_NETWORK_CONFIGURED,
     * AD_NETWORK_CONFIGURE_FAILED, AD_DISPLAY_REQUESTED, AD_DISMISSED and AD_INVALIDATED have no
     * case and return null.
     */
    @Nullable
    private static com.cydero.analytics.model.AdEvent toTitanAdEvent(EventType eventType){
        com.cydero.analytics.model.AdEvent event = null;

        switch (eventType) {
            case AD_LOAD_REQUESTED:
                event = com.cydero.analytics.model.AdEvent.REQUEST;
                break;
            case AD_LOAD_SUCCEEDED:
                event = com.cydero.analytics.model.AdEvent.LOADED;
                break;
            case AD_LOAD_FAILED:
                event = com.cydero.analytics.model.AdEvent.FAILURE;
                break;
            case AD_DISPLAY_FAILED:
                event = com.cydero.analytics.model.AdEvent.FAILURE;
                break;
            case AD_DISPLAYED:
                event = com.cydero.analytics.model.AdEvent.SHOW;
                break;
            case AD_CLICKED:
                event = com.cydero.analytics.model.AdEvent.CLICK;
                break;
            case AD_IMPRESSION:
                event = com.cydero.analytics.model.AdEvent.IMPRESSION;
                break;
            case AD_MEDIATOR_BACKUP_ENABLED:
                event = com.cydero.analytics.model.AdEvent.MEDIATOR_BACKUP_ENABLED;
                break;
            case AD_MEDIATOR_BACKUP_DISABLED:
                event = com.cydero.analytics.model.AdEvent.MEDIATOR_BACKUP_DISABLED;
                break;
            case NONE:
                event = com.cydero.analytics.model.AdEvent.NONE;
                break;
        }

        return event;
    }

    /**
     * Turns a failure reason into the lowercase string the tracker receives. For example,
     * NO_AD_AVAILABLE becomes "no_fill", and any reason without a case, such as NONE, becomes
     * "unknown". A null reason throws NullPointerException at the switch.
     */
    private static String toTitanReasonString(AdFailureReason failureReason) {
        String reason;
        switch (failureReason) {
            case NO_ACTIVITY:
                reason = "no_activity";
                break;
            case TIMEOUT:
                reason = "timeout";
                break;
            case NETWORK_ERROR:
                reason = "network_error";
                break;
            case NO_AD_AVAILABLE:
                reason = "no_fill";
                break;
            case INTERSTITIAL_ALREADY_DISPLAYING:
                reason = "ad_already_displaying";
                break;
            case SYSTEM_UNINITIALIZED:
                reason = "system_uninitialized";
                break;
            case UNCAUGHT_EXCEPTION:
                reason = "uncaught_exception";
                break;
            default:
                reason = "unknown";
                break;
        }

        return reason;
    }

    /**
     * Each of the seven constants of the logging AdType has a case, so a non-null argument always
     * yields a non-null result. A null argument throws NullPointerException at the switch.
     */
    @Nullable
    private static com.cydero.analytics.model.AdType toTitanAdType(com.cydero.ads.utils.logging.enums.AdType adType) {
        com.cydero.analytics.model.AdType titanAdType = null;

        switch (adType) {
            case INTERSTITIAL:
                titanAdType = com.cydero.analytics.model.AdType.INTERSTITIAL;
                break;
            case INCENTIVIZED:
                titanAdType = com.cydero.analytics.model.AdType.INCENTIVIZED;
                break;
            case BANNER:
                titanAdType = com.cydero.analytics.model.AdType.BANNER;
                break;
            case OFFERWALL:
                titanAdType = com.cydero.analytics.model.AdType.OFFERWALL;
                break;
            case APP_LAUNCH:
                titanAdType = com.cydero.analytics.model.AdType.APP_LAUNCH;
                break;
            case CONTEXTUAL:
                titanAdType = com.cydero.analytics.model.AdType.CONTEXTUAL;
                break;
            case NONE:
                titanAdType = com.cydero.analytics.model.AdType.NONE;
                break;
        }

        return titanAdType;
    }

    /**
     * Writes the message to AdLog as a system-layer entry with network None and ad type and event
     * type NONE. The cast to Object makes the pair match Pair<String, Object>.
     */
    private static void logError(String errorMessage) {
        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, com.cydero.ads.utils.logging.enums.AdType.NONE, EventType.NONE, Pair.create("Error", (Object)errorMessage));
    }
}
