package unnamed;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

/**
 * Runnable that carries a load listener, a placement id and an error to one of two static ads SDK
 * helpers, chosen by kind: 0 picks the first and any other value the second. Because it is a
 * Runnable, the call can be posted to run on another thread.
 */
public final class LoadFailureNotifier implements Runnable {
    public final IUnityAdsLoadListener listener;
    public final Throwable error;
    public final int kind;
    public final String placementId;

    public LoadFailureNotifier(IUnityAdsLoadListener listener, String placementId, Throwable error, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.placementId = placementId;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                UnityAds.b(listener, placementId, error);
                return;
            default:
                UnityAds.c(listener, placementId, error);
                return;
        }
    }
}
