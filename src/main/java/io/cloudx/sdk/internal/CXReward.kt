package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXReward

/**
 * Internal implementation of [CloudXReward] used throughout the CloudX SDK.
 *
 * This is a simple data class that holds the reward amount and label.
 */
internal data class CXReward(
    override val amount: Int,
    override val label: String,
) : CloudXReward {
    /**
     * Fallback values for use when no amount or label is supplied: zero amount and an empty label.
     */
    companion object {
        const val DEFAULT_AMOUNT: Int = 0
        const val DEFAULT_LABEL: String = ""
    }
}
