/*
 * Public contract for contextual ads: load an ad for a named context, later show it for that
 * context, each with its own listener, plus activity lifecycle callbacks.
 */
package com.cydero.ads.contextualAd.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.ContextualAdLoadListener;
import com.cydero.ads.ContextualAdShowListener;

public interface ContextualAdManager extends Application.ActivityLifecycleCallbacks {
    void loadContextualAd(Activity activity, String contextName, ContextualAdLoadListener listener);
    void showContextualAd(Activity activity, String contextName, ContextualAdShowListener listener);
}
