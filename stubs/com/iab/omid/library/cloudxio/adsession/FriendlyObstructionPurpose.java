// Stand-in for the Open Measurement SDK (see Omid.java): why a view over the ad is not counted as
// hiding it.
package com.iab.omid.library.cloudxio.adsession;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
