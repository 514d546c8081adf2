package io.cloudx.sdk.internal.common

/**
 * The part of a view that is on screen, in pixels relative to the view.
 */
data class ViewExposureRectangle(val x: Int, val y: Int, val width: Int, val height: Int) {
    companion object {
        val none = ViewExposureRectangle(0, 0, 0, 0)
    }
}
