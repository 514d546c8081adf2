/*
 * Supplies live android.os.Build values and fixed SDK version constants; the class is
 * file-private, so other code gets an instance only through the factory function below.
 */
package io.cloudx.sdk.internal.buildinfo

import android.os.Build

private class BuildInfoProviderImpl : BuildInfoProvider {
    override val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    override val manufacturer: String
        get() = Build.MANUFACTURER

    override val model: String
        get() = Build.MODEL

    override val hardware: String
        get() = Build.HARDWARE

    override val versionRelease: String
        get() = Build.VERSION.RELEASE

    override val sdkVersion: String
        get() = "4.1.7"

    override val adapterApiVersion: Int
        get() = 1

    /**
     * Encodes 4.1.7 as major*1,000,000 + minor*1,000 + patch, giving 4001007.
     */
    override val sdkVersionCode: Int
        get() = 4001007
}

internal fun BuildInfoProvider(): BuildInfoProvider = BuildInfoProviderImpl()
