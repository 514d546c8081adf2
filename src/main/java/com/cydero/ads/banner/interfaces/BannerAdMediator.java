package com.cydero.ads.banner.interfaces;

/**
 * A mediator is itself a provider, so it can stand where a single network would.
 */
public interface BannerAdMediator extends BannerAdProvider {
}
