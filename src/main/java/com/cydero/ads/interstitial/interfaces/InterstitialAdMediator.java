package com.cydero.ads.interstitial.interfaces;

/**
 * A mediator is itself a provider, so it can stand where a single network would.
 */
public interface InterstitialAdMediator extends InterstitialAdProvider {
}
