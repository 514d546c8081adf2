/*
 * Contextual-ad mediator whose waterfall holds a single provider from Providers, added on the
 * first onActivityCreated call.
 */
package com.cydero.ads.contextualAd.mediator;

import android.app.Activity;
import android.os.Bundle;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.utils.logging.enums.AdNetwork;

public class StandardMediator extends BaseMediator {

    private boolean initialized;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The flag keeps later activities from adding the provider again; it is added before super
        // runs, so the provider receives this first call too.
        if (!initialized) {
            initialized = true;
            providers.add(Providers.getInstance().getTapjoy(activity));
        }

        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public AdNetwork network() {
        return AdNetwork.None;
    }
}
