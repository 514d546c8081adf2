package io.cloudx.sdk.internal.renderer.vast

/**
 * Runs the ad's load pipeline and returns its result.
 */
internal suspend fun VastFullscreenAd.loadResult(): Error? = loadPipeline()
