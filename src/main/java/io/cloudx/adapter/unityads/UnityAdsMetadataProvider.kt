package io.cloudx.adapter.unityads

/**
 * Unity Ads SDK version.
 */
internal const val UnityAdsSdkVersion = "4.16.6"

/**
 * CloudX Adapter version for Unity Ads.
 */
internal const val AdapterVersion = "4.16.6.0"
