package com.cydero.ads.offerwall.interfaces;

/**
 * A mediator is itself a provider, so it can stand where a single network would.
 */
public interface OfferWallMediator extends OfferWallProvider {
}
