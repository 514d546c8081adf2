/*
 * Carries the provider id, ad type name, map key and parsed ad type of one insights request. When
 * the adapter delivers its result, it forwards all four, together with the insights, to
 * NeftaMaxPlugin.onInsightsResolved.
 */
package com.cydero.ads.networks.nefta.max;

import com.cydero.ads.models.AdType;

import unnamed.GetInsightsListener;
import unnamed.ResolvedInsights;

public final class NeftaInsightsCallback implements GetInsightsListener {
    public final String adProviderId;
    public final String adTypeName;
    public final NeftaMaxPlugin.InsightKey insightKey;
    public final AdType internalAdType;

    public NeftaInsightsCallback(String adProviderId, String adTypeName, NeftaMaxPlugin.InsightKey insightKey, AdType internalAdType) {
        this.adProviderId = adProviderId;
        this.adTypeName = adTypeName;
        this.insightKey = insightKey;
        this.internalAdType = internalAdType;
    }

    @Override
    public void onInsights(ResolvedInsights insights) {
        NeftaMaxPlugin.onInsightsResolved(adProviderId, adTypeName, insightKey, internalAdType, insights);
    }
}
