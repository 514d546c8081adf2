package com.zenlebex.vrv;

/**
 *  VAdListener
 */
public interface VAdListener {

    /**
     * A request to the ad network has returned an ad.
     * @param ad {@link VAdResponse}
     */
    void onAdLoaded(VAdResponse ad);

    /**
     * The request went off normally, without an error, but there was no ad returned.
     * @param ad {@link VAdResponse}
     */
    void onNoAdReturned(VAdResponse ad);

    /**
     * A request to the ad network has returned an error.
     * @param error {@link AdError}
     */
    void onAdError(AdError error);

    /**
     * Invoked when a Publisher defined page-load completion handler is called
     * due to a page load in the ad.
     */
    void onAdPageFinished();
}
