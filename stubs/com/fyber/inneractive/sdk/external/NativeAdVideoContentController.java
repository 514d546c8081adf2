// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README): a
// native ad's video (the stand-in's ads have none).
package com.fyber.inneractive.sdk.external;

public class NativeAdVideoContentController {
    private VideoContentListener eventsListener;

    public VideoContentListener getEventsListener() {
        return eventsListener;
    }

    public void setEventsListener(VideoContentListener eventsListener) {
        this.eventsListener = eventsListener;
    }
}
