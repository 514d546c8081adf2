/*
 * Mediator with a single provider, taken from the Providers singleton, so a load has no fallback.
 */
package com.cydero.ads.interstitial.mediators;

import com.cydero.ads.networks.Providers;

public class StandardMediator extends BaseMediator {
    public StandardMediator() {
        add(Providers.getInstance().getMopubMediator());
    }
}
