package com.zalvebex.ads.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Single listener handed to the Unity Ads SDK, which fans events out to the adapters.
 */
public class UnityAdsListenerManager implements IUnityAdsListener {

    private static UnityAdsListenerManager sInstance = new UnityAdsListenerManager();

    public static UnityAdsListenerManager getInstance() {
        return sInstance;
    }

    /**
     * A set, so an adapter that loads repeatedly is registered only once; entries are held
     * weakly and drop out once an adapter is no longer referenced elsewhere.
     */
    private @NonNull Set<IUnityAdsListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<IUnityAdsListener, Boolean>());

    /**
     * Only the adapter that last called show receives start, finish and error events; null until
     * any show.
     */
    private @Nullable IUnityAdsListener showingListener;

    public void addListener(@NonNull IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public void setShowingListener(@NonNull IUnityAdsListener listener) {
        addListener(listener);
        showingListener = listener;
    }

    @Override
    public void onUnityAdsReady(@NonNull String placementId) {
        // Readiness goes to every registered listener; each adapter keeps only its own placement.
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsReady(placementId);
        }
    }

    @Override
    public void onUnityAdsStart(@NonNull String placementId) {
        if (showingListener != null) {
            showingListener.onUnityAdsStart(placementId);
        }
    }

    @Override
    public void onUnityAdsFinish(@NonNull String placementId, @NonNull UnityAds.FinishState finishState) {
        if (showingListener != null) {
            showingListener.onUnityAdsFinish(placementId, finishState);
        }
    }

    @Override
    public void onUnityAdsError(@NonNull UnityAds.UnityAdsError unityAdsError, @NonNull String s) {
        if (showingListener != null) {
            showingListener.onUnityAdsError(unityAdsError, s);
        }
    }
}
