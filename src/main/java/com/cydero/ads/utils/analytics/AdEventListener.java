/*
 * Callback through which AdEventManager hands each posted event to a registered receiver.
 */
package com.cydero.ads.utils.analytics;

public interface AdEventListener {
    void onReceiveEvent(AdEvent event);
}
