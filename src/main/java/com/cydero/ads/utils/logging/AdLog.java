/*
 * Writes each ad event as one debug line under a fixed tag. LogEntry formats the line from the
 * current time, layer, network, ad type, event type and any extras.
 */
package com.cydero.ads.utils.logging;

import android.util.Log;
import android.util.Pair;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.Date;

/**
 * Logs one ad event of the older ad layer as a LogEntry.
 */
public class AdLog {
    private static final String LOG_TAG = "[NATIVE][SOLROLOR-ADS]";

    @SafeVarargs
    public static void log(SystemLayer layer, AdNetwork network, AdType adType, EventType eventType, Pair<String, Object>... extras) {
        Log.d(LOG_TAG, new LogEntry(new Date(), layer, network, adType, eventType, extras).toLogString());
    }

    public static Pair<String, Object> reasonExtra(AdFailureReason reason) {
        // Packs a failure reason as the extra named "Reason", ready to pass among log's varargs.
        return new Pair<>("Reason", reason);
    }
}
