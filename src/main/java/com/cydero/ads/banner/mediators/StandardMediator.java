/*
 * Banner mediator whose fallback chain holds one provider, the one returned by getMopubMediator on
 * the shared Providers instance.
 */
package com.cydero.ads.banner.mediators;

import android.app.Application;

import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.Providers;

public class StandardMediator extends BaseMediator {

    public StandardMediator(Application application, AdManagerConfig config) {
        super();
        providers.add(Providers.getInstance().getMopubMediator());
    }

}
