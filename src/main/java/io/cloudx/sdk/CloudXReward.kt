package io.cloudx.sdk

/**
 * What a rewarded ad pays the user: an amount of a named currency.
 */
interface CloudXReward {
    val amount: Int
    val label: String
}
