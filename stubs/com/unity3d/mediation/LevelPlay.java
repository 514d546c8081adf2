// Stand-in for Unity LevelPlay (an ad mediation service, not rebuilt here): it keeps the impression
// listeners; no LevelPlay ads are here to report impressions to them.
package com.unity3d.mediation;

import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LevelPlay {
    private static final Set<LevelPlayImpressionDataListener> impressionListeners = new CopyOnWriteArraySet<>();

    private LevelPlay() {
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }
}
