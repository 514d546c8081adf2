// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README): a
// full-screen ad's video (the stand-in's ads have none).
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    /** The listener of the video's events; with no video, it is never called. */
    public void setEventsListener(VideoContentListener eventsListener) {
    }
}
