/*
 * Describes raw device, OS and SDK build values; the API-level flags are computed from sdkInt, so
 * implementations need not override them.
 */
package io.cloudx.sdk.internal.buildinfo

import android.os.Build

internal interface BuildInfoProvider {
    val sdkInt: Int
    val manufacturer: String
    val model: String
    val hardware: String
    val versionRelease: String
    val sdkVersion: String
    val sdkVersionCode: Int
    val adapterApiVersion: Int

    // Compatibility properties for Build API levels.
    val isAtLeastR: Boolean get() = sdkInt >= Build.VERSION_CODES.R
    /**
     * Inclusive check: an sdkInt equal to TIRAMISU already yields true.
     */
    val isAtLeastTiramisu: Boolean get() = sdkInt >= Build.VERSION_CODES.TIRAMISU
    val isAtLeastNougat: Boolean get() = sdkInt >= Build.VERSION_CODES.N
}
