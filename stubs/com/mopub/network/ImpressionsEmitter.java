// Stand-in for MoPub's SDK (an ad network, not rebuilt here; see README): hands each impression of
// a shown ad to the app's listeners.
package com.mopub.network;

import java.util.LinkedHashSet;
import java.util.Set;

public class ImpressionsEmitter {
    private static final Set<ImpressionListener> listeners = new LinkedHashSet<>();

    public static void addListener(ImpressionListener listener) {
        listeners.add(listener);
    }

    /** Called by the stand-in's ads when one is shown. */
    public static void send(String adUnitId) {
        for (ImpressionListener listener : listeners) {
            listener.onImpression(adUnitId, new ImpressionData(adUnitId));
        }
    }
}
