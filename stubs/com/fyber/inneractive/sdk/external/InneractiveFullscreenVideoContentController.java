// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README): a
// full-screen ad's video (the stand-in's ads have none).
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener eventsListener) {
        this.eventsListener = eventsListener;
    }
}
