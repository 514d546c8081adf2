/*
 * A LevelPlay bid carrying network name, revenue and precision, with its platform fixed to
 * LEVELPLAY.
 */
package io.cloudx.sdk

class LevelPlayBid(
    val networkName: String,
    val revenue: Double,
    val precision: String,
    extras: Map<String, String>,
) : CloudXArbiterBid(
    platform = CloudXArbiterPlatform.LEVELPLAY,
    extras = extras,
)
