/*
 * Runs one of two deferred jobs, chosen by the constructor used. The registry form passes its
 * event to EventRegistry.handleEvent, reusing clicked as a done flag. The JSON form reports an
 * impression or click for an ad unit. Under the lock of the shared AdSdk.instance.adRequests list
 * it picks a matching request, may advance its state and clears its linked insight entry. Then,
 * outside the lock, it fills the caller's JSON with session and request data and posts it to the
 * click or impression URL. Failures while building or posting are logged, not thrown.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class ImpressionReporter implements Runnable {
    /**
     * Is 1 for the JSON form and 0 for the registry form; payload and callback change meaning with
     * it.
     */
    public final int mode;
    public final Object callback;
    public boolean clicked;
    public final Object payload;

    /**
     * The JSON object is kept by reference and filled in place when run.
     */
    public ImpressionReporter(JSONObject obj, String adUnitId, boolean clicked) {
        this.mode = 1;
        this.clicked = clicked;
        this.payload = obj;
        this.callback = adUnitId;
    }

    public ImpressionReporter(EventRegistry registry, RegistryEvent event) {
        this.mode = 0;
        this.clicked = false;
        // Both getClass calls throw NullPointerException on a null argument before anything is
        // stored.
        registry.getClass();
        event.getClass();
        this.payload = registry;
        this.callback = event;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Once handleEvent returns, later runs of the same instance do nothing. If it
                // throws, the flag stays false.
                if (!clicked) {
                    ((EventRegistry) payload).handleEvent((RegistryEvent) callback);
                    clicked = true;
                }
                return;
            default:
                // The field is read once here, and the JSON form never changes it, so an instance
                // reports the same kind of event on every run.
                boolean clicked = this.clicked;
                JSONObject json = (JSONObject) this.payload;
                String adUnitId = (String) this.callback;
                AdRequestEntry currentRequest;

                synchronized (AdSdk.instance.adRequests) {
                    // Newest first: a request in the expected state is taken at once, else the oldest match
                    currentRequest = null;
                    AdRequestEntry matched = null;
                    for (int i = AdSdk.instance.adRequests.size() - 1; i >= 0; i--) {
                        AdRequestEntry temp = (AdRequestEntry) AdSdk.instance.adRequests.get(i);
                        // Requests that don't match are skipped and leave currentRequest
                        // unchanged.
                        if (!(temp.requestId != null && temp.requestId.equals(null) || adUnitId != null && adUnitId.equals(temp.adUnitId))) continue;
                        int state;
                        try {
                            state = temp.state;
                        } catch (Throwable t) {
                            throw new IllegalMonitorStateException();
                        }
                        if (clicked) {
                            // A click only counts for a request that already had an impression
                            if (state == 2) {
                                matched = temp;
                                break;
                            }
                        } else if (state == 1) {
                            // An impression moves the request from state 1 to 2, so a second
                            // impression no longer matches it while a later click does. For
                            // example, a request in state 1 is marked 2 by an impression, and the
                            // following click matches it.
                            temp.state = 2;
                            matched = temp;
                            break;
                        }
                        // A request taken this way keeps its state, so a fallback impression does
                        // not advance it.
                        currentRequest = temp;
                    }
                    if (matched != null) {
                        currentRequest = matched;
                    }
                    // Reset the insight entry linked to the request
                    if (currentRequest != null && currentRequest.insightKey != null) {
                        InsightEntry insightEntry = (InsightEntry) AdSdk.insightEntries.get(currentRequest.insightKey);
                        if (insightEntry != null) {
                            insightEntry.active = false;
                            insightEntry.value = 0.0;
                            insightEntry.result = null;
                            insightEntry.source = null;
                            insightEntry.extra = null;
                        }
                    }
                }

                // With no request found, nothing is posted; only the error is logged.
                if (currentRequest == null) {
                    AdSdk.logError("GetImpressionInsight unknown ad request: null/" + adUnitId + ", have you called OnExternalMediationRequest for it?");
                } else {
                    String dispatchedEvent = clicked ? "OnExternalMediationClick" : "OnExternalMediationImpression";
                    try {
                        json.put("session_id", AdSdk.instance.config.sessionId);
                        // Adds the session id and request details, then the auction and
                        // floor-price fields of the chosen request. JSONObject.put overwrites any
                        // same-named keys the caller set.
                        AdSdk.instance.addRequestData(currentRequest.adType, currentRequest.details, json);
                        json.put("mediation_provider", "applovin-max")
                                .put("ad_type", currentRequest.adType)
                                .put("ad_opportunity_id", currentRequest.adOpportunityId)
                                .put("auction_id", currentRequest.auctionId)
                                .put("calculated_floor_price", currentRequest.calculatedFloorPrice)
                                .put("requested_floor_price", currentRequest.requestedFloorPrice);
                        JSONObject insightContext = currentRequest.insightContext;
                        if (insightContext != null) {
                            // The insight context is added only when the request has one.
                            json.put("insight_context", (Object) insightContext);
                        }
                        String body = json.toString();
                        AdSdk.logDebug(dispatchedEvent + " success: " + body);
                        byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
                        // Clicks go to clickUrl and impressions to impressionUrl, each with the
                        // same provider path segment appended.
                        String url = clicked ? AdSdk.instance.config.clickUrl : AdSdk.instance.config.impressionUrl;
                        EventUploader uploader = AdSdk.instance.uploader;
                        url += "/applovin-max";
                        uploader.getClass();
                        // Any exception from building the body or posting it is caught below and
                        // logged under the event name.
                        EventUploader.post(url, bodyBytes, null);
                    } catch (Exception e) {
                        AdSdk.logError(dispatchedEvent + " error: " + e.getMessage());
                    }
                }
        }
    }
}
