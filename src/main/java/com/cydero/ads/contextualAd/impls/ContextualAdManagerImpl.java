/*
 * Front end for contextual ads. It checks that load and show calls come from the UI thread, logs
 * each request and outcome through AdLog, and hands the work to a mediator created by init,
 * relaying the mediator's callbacks to the caller's listener. A single flag allows one show at a
 * time: it is set when a show is requested and cleared on dismissal or failure. Activity lifecycle
 * callbacks pass straight to the mediator.
 */
package com.cydero.ads.contextualAd.impls;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.cydero.ads.ContextualAdLoadListener;
import com.cydero.ads.ContextualAdShowListener;
import com.cydero.ads.contextualAd.interfaces.ContextualAdManager;
import com.cydero.ads.contextualAd.interfaces.ContextualAdMediator;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderLoadListener;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderShowListener;
import com.cydero.ads.contextualAd.mediator.StandardMediator;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.List;

public class ContextualAdManagerImpl implements ContextualAdManager {
    private static final String TAG = ContextualAdManagerImpl.class.getSimpleName();
    protected List<ContextualAdLoadListener> loadListeners;
    /**
     * Null until init runs, so init must be called before any load, show or lifecycle method.
     */
    protected ContextualAdMediator mediator;
    /**
     * True from a show request until that show's dismissal or failure. For example, show "a" sets
     * it, a show "b" made before "a" is dismissed is dropped, and after the dismissal a new show
     * goes through.
     */
    private boolean currentlyShowing = false;

    /**
     * Returns this, so construction and setup can be chained. Calling it again replaces the
     * mediator with a new StandardMediator.
     */
    public ContextualAdManagerImpl init() {
        mediator = new StandardMediator();
        return this;
    }


    @Override
    public void loadContextualAd(Activity activity, String contextName, final ContextualAdLoadListener listener) {
        // Logged before the thread check, so a rejected call still appears as requested.
        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.CONTEXTUAL, EventType.AD_LOAD_REQUESTED, new Pair<String, Object>("Context Name", contextName));

        if (!Utils.isOnUiThread()) {
            // Off the UI thread nothing is loaded and the listener is never called. The exception
            // is created only to give the log entry a stack trace.
            Log.e(TAG, "Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else {
            // Mediator callbacks reach the caller's listener unchanged, with no added logging,
            // unlike the show path.
            mediator.loadContextualAd(activity, contextName, new ContextualAdProviderLoadListener() {
                @Override
                public void onContextualAdReady(String contextName) {
                    listener.onContextualAdReady(contextName);
                }

                @Override
                public void onFailure(AdFailureReason error, String contextName) {
                    listener.onFailure(error, contextName);
                }
            });
        }
    }

    @Override
    public void showContextualAd(Activity activity, String contextName, final ContextualAdShowListener listener) {
        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.CONTEXTUAL, EventType.AD_DISPLAY_REQUESTED, new Pair<String, Object>("Context Name", contextName));
        if (!Utils.isOnUiThread()) {
            Log.e(TAG, "Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else if (!currentlyShowing) {
            currentlyShowing = true;
            mediator.showContextualAd(activity, contextName, new ContextualAdProviderShowListener() {
                @Override
                public void onContextualAdShowing(String contextName) {
                    // Already set when the show was requested, so a second request made before
                    // this callback is refused.
                    currentlyShowing = true;
                    AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.CONTEXTUAL, EventType.AD_DISPLAYED, new Pair<String, Object>("Context Name", contextName));
                    listener.onContextualAdShowing(contextName);
                }

                @Override
                public void onContextualAdDismissed(String contextName) {
                    // Clearing the flag here lets the next show request through.
                    currentlyShowing = false;
                    AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.CONTEXTUAL, EventType.AD_DISMISSED, new Pair<String, Object>("Context Name", contextName));
                    listener.onContextualAdDismissed(contextName);
                }

                @Override
                public void onFailure(AdFailureReason error, String contextName) {
                    currentlyShowing = false;
                    // The reason reaches logcat only, and the display-failed event carries no
                    // context name.
                    Log.d("AdsSdk", error.toString());
                    AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.CONTEXTUAL, EventType.AD_DISPLAY_FAILED);
                    listener.onFailure(error, contextName);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Forwarded as-is; the manager keeps no lifecycle state of its own.
        mediator.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mediator.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mediator.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mediator.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mediator.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mediator.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
    }
}
