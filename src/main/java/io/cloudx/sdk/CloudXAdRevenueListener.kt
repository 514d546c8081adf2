package io.cloudx.sdk

/**
 * Told of each impression that earns revenue; the ad carries the revenue.
 */
interface CloudXAdRevenueListener {
    fun onAdRevenuePaid(ad: CloudXAd)
}
