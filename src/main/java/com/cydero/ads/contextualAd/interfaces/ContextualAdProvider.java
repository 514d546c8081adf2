/*
 * Contract for a contextual-ad source: it loads and shows ads keyed by context name, reports
 * through provider listeners, names its network and follows the activity lifecycle.
 */
package com.cydero.ads.contextualAd.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.utils.logging.enums.AdNetwork;

public interface ContextualAdProvider extends Application.ActivityLifecycleCallbacks {

    void loadContextualAd(Activity activity, String contextName, ContextualAdProviderLoadListener listener);
    void showContextualAd(Activity activity, String contextName, ContextualAdProviderShowListener listener);
    AdNetwork network();

}
