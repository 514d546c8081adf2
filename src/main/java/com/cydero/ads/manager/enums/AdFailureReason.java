package com.cydero.ads.manager.enums;

/**
 * Describes the underlying reason why an ad request was not fulfilled
 */
public enum AdFailureReason {
    /**
     * The request succeeded.
     */
    NONE,

    /**
     * The request failed for a reason not represented by one of the other possible values.
     */
    UNSPECIFIED,

    /**
     * The request failed because no activity was available.
     */
    NO_ACTIVITY,

    /**
     * The request failed because it timed out.
     */
    TIMEOUT,

    /**
     * The request failed because there was a networking error, such as the inability to reach
     * a given ad server.
     */
    NETWORK_ERROR,

    /**
     * The request failed because the server reported that there is no ad available to the user.
     */
    NO_AD_AVAILABLE,

    /**
     * The request failed because an interstitial ad is already in progress.
     */
    INTERSTITIAL_ALREADY_DISPLAYING,

    /**
     * The request failed because the system is not initialized.
     */
    SYSTEM_UNINITIALIZED,

    /**
     * The request failed because of an uncaught exception.
     */
    UNCAUGHT_EXCEPTION,

    /**
     * The request failed because no ad is ready.
     */
    NO_AD_READY,

    /**
     * The request failed because of a video playback error.
     */
    VIDEO_PLAYBACK_ERROR,

    /**
     * The request failed because of an attempt to fetch an ad while one with the same parameters
     * is already loading.
     */
    ALREADY_LOADING
}
