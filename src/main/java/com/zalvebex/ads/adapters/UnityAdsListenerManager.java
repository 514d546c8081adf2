package com.zalvebex.ads.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashSet;
import java.util.Set;

/**
 * Single listener handed to the Unity Ads SDK, which fans events out to the adapters.
 */
public class UnityAdsListenerManager implements IUnityAdsListener {

    private static UnityAdsListenerManager sInstance = new UnityAdsListenerManager();

    public static UnityAdsListenerManager getInstance() {
        return sInstance;
    }

    /**
     * A set, so an adapter that loads repeatedly is registered only once; entries are never
     * removed.
     */
    private @NonNull Set<IUnityAdsListener> listeners = new HashSet<>();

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
        // Readiness goes to every registered listener, each of which treats it as its own load.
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
