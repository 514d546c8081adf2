/*
 * Names the ad source of an event; TitanEventListener sends the constant's name as the network
 * string.
 */
package com.cydero.ads.utils.logging.enums;

public enum AdNetwork {
    None, AdColony, AppLovin, Applifier, AdMob, Greystripe, InMobi, MoPub, MoPubMedrect, Rhythm, StartApp, Tapjoy, Liverail, Vungle, Upsight
}
