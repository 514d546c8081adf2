/*
 * Forwards each MoPub impression to Unity as a message to the AdsEventsListener object's
 * HandleMopubImpression method, with the impression data as JSON text, through one lazily created
 * shared listener instance.
 */
package com.cydero.ads.networks.mopub;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.cydero.unity.UnitySupport;

public class MopubImpressionListener implements ImpressionListener {
    private static MopubImpressionListener mopubImpressionListener;

    public static MopubImpressionListener getInstance() {
        if (mopubImpressionListener == null)
            mopubImpressionListener = new MopubImpressionListener();
        return mopubImpressionListener;
    }

    @Override
    public void onImpression(String adUnitId, ImpressionData impressionData) {
        // Only the JSON string is sent, and adUnitId is not passed on.
        UnitySupport.invokeSendMessage("AdsEventsListener","HandleMopubImpression",impressionData.getJsonRepresentation().toString());
    }
}
