/*
 * Builds a rewarded adapter from the parameters of one bid.
 */
package io.cloudx.sdk.adapter

abstract class CloudXRewardedAdapterFactory {
    abstract fun create(params: CloudXRewardedAdapterParams): CloudXRewardedAdapter
}
