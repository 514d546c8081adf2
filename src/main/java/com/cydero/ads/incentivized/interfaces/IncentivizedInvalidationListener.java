package com.cydero.ads.incentivized.interfaces;

/**
 * Told when a provider's loaded ads can no longer be shown.
 */
public interface IncentivizedInvalidationListener {
    void onIncentivizedInvalidated(IncentivizedAdProvider provider);
}
