package com.cydero.ads.networks.nefta.max.listeners;

/**
 * Nefta's insights for an ad type and provider id, as JSON, implemented by the C# side.
 */
public interface INeftaInsightsEventsListener {
    void OnInsightsResolved(String adType, String adProviderId, String insightsJson);
}
