/*
 * Pairs an exposed percentage with its visible rectangle; none returns one shared zero-exposure
 * instance.
 */
package io.cloudx.sdk.internal.common

data class ViewExposure(
    val exposedPercentage: Float,
    val visibleRectangle: ViewExposureRectangle
) {
    companion object {
        private val None = ViewExposure(0f, ViewExposureRectangle.none)
        val none get() = None
    }
}
