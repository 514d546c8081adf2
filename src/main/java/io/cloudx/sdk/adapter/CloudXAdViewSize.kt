/*
 * Banner dimensions in dp. The presets Standard (320×50) and MREC (300×250) are static fields for
 * Java.
 */
package io.cloudx.sdk.adapter

/**
 * A banner's size in dp.
 */
data class CloudXAdViewSize(val w: Int, val h: Int) {
    companion object {
        @JvmField
        val Standard = CloudXAdViewSize(320, 50)

        @JvmField
        val MREC = CloudXAdViewSize(300, 250)
    }
}
