// Stand-in for Unity LevelPlay (see ../LevelPlay.java).
package com.unity3d.mediation.impression;

public interface LevelPlayImpressionDataListener {
    void onImpressionSuccess(LevelPlayImpressionData impressionData);
}
