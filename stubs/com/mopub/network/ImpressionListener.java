// Stand-in for MoPub's SDK (an ad network, not rebuilt here; see README): told of each impression.
package com.mopub.network;

public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
