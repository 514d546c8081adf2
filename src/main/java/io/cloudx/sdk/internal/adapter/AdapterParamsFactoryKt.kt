/*
 * Declares the SDK version string and integer version code constants.
 */
@file:JvmName("AdapterParamsFactoryKt")

package io.cloudx.sdk.internal.adapter

internal const val SDK_VERSION: String = "4.1.7"
internal const val SDK_VERSION_CODE: Int = 4001007
