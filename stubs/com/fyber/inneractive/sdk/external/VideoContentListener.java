// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README):
// hears an ad's video (the stand-in's ads have none).
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDuration, int position);

    void onPlayerError();

    void onCompleted();
}
