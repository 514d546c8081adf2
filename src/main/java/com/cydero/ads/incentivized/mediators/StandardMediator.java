/*
 * Incentivized mediator whose one provider, from Providers.getInstance().getZalveBex, is added
 * lazily on the first activity creation, since obtaining it needs an Activity.
 */
package com.cydero.ads.incentivized.mediators;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.Providers;

public class StandardMediator extends BaseMediator {
    private boolean initialized;
    private AdManagerConfig config;

    public StandardMediator(Application application, AdManagerConfig config) {
        this.config = config;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set up before super forwards the callback, so the new provider also receives this first
        // onActivityCreated.
        if (!initialized) {
            initialized = true;
            setupProviderList(activity);
        }

        super.onActivityCreated(activity, savedInstanceState);
    }

    public void setupProviderList(Activity activity) {
        add(Providers.getInstance().getZalveBex(activity));
    }
}
