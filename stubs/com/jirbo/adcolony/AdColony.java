// Stand-in for AdColony's SDK (an ad network, not rebuilt here; see README): configure answers on
// the main looper, making each non-empty zone of a non-empty app id available; a zone's video
// shows as the stand-in's full-screen view. Every call that would reach the network prints a line.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInAd;

public class AdColony {
    static Activity activity;
    private static final Map<String, String> zoneStatus = new HashMap<>();
    private static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<>();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.activity = activity;
        StandInAd.log("AdColony", "configure app=" + appId + " options=" + clientOptions + " zones=" + Arrays.toString(zoneIds));
        for (String zone : zoneIds) zoneStatus.put(zone, "loading");
        StandInAd.later(() -> {
            for (String zone : zoneIds) {
                boolean available = appId != null && !appId.isEmpty() && zone != null && !zone.isEmpty();
                zoneStatus.put(zone, available ? "active" : "off");
                for (AdColonyAdAvailabilityListener listener : listeners) {
                    listener.onAdColonyAdAvailabilityChange(available, zone);
                }
            }
        });
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        listeners.add(listener);
    }

    public static void resume(Activity activity) {
        AdColony.activity = activity;
    }

    public static void pause() {
    }

    public static void setCustomID(String id) {
        StandInAd.log("AdColony", "custom id=" + id);
    }

    public static String statusForZone(String zoneId) {
        String status = zoneStatus.get(zoneId);
        return status == null ? "invalid" : status;
    }
}
