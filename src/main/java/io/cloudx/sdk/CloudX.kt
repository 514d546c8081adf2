/*
 * Entry point for apps, with static methods for Java. Initialization is passed straight to the
 * internal SDK singleton. Each create call builds a new fullscreen ad for the ad unit and sends
 * telemetry with how long the build took.
 */
package io.cloudx.sdk

import android.app.Activity
import android.content.Context
import io.cloudx.sdk.internal.CXSdk
import io.cloudx.sdk.internal.ads.fullscreen.interstitial.CXInterstitialAd
import io.cloudx.sdk.internal.ads.fullscreen.rewarded.CXRewardedAd
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsCollector
import kotlin.time.measureTimedValue

/**
 * The SDK's entry point: initialization, and the fullscreen ads of an ad unit in the config.
 * Java calls these statically.
 */
object CloudX {

    @JvmStatic
    fun initialize(
        context: Context,
        configuration: CloudXInitializationConfiguration,
        listener: CloudXInitializationListener?,
    ) {
        CXSdk.getInstance().initialize(context, configuration, listener)
    }

    @JvmStatic
    fun createInterstitial(activity: Activity, adUnitId: String): CloudXInterstitialAd {
        // measureTimedValue returns the new ad together with the time its constructor took. Only
        // whole milliseconds reach telemetry, so a build that takes 0.7 ms is recorded as 0.
        val (ad, duration) = measureTimedValue { CXInterstitialAd(adUnitId) }
        TelemetryMetricsCollector.getInstance().track(TelemetryMetric.CreateInterstitial(duration.inWholeMilliseconds))
        return ad
    }

    @JvmStatic
    fun createRewarded(activity: Activity, adUnitId: String): CloudXRewardedAd {
        val (ad, duration) = measureTimedValue { CXRewardedAd(adUnitId) }
        TelemetryMetricsCollector.getInstance().track(TelemetryMetric.CreateRewarded(duration.inWholeMilliseconds))
        return ad
    }
}
