/*
 * Ad formats used in events and log entries; TitanEventListener maps each one to its analytics
 * counterpart.
 */
package com.cydero.ads.utils.logging.enums;

public enum AdType {
    NONE, BANNER, INTERSTITIAL, INCENTIVIZED, OFFERWALL, CONTEXTUAL, APP_LAUNCH
}
