package com.cydero.ads.incentivized.interfaces;

/**
 * A mediator is itself a provider, so it can stand where a single network would.
 */
public interface IncentivizedAdMediator extends IncentivizedAdProvider {
}
