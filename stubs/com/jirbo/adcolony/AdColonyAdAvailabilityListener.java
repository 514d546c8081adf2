// Stand-in for AdColony's SDK (an ad network, not rebuilt here; see README).
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean isAvailable, String zoneId);
}
