package io.cloudx.sdk.internal.renderer.vast

import io.cloudx.sdk.internal.util.CXResult

/**
 * Runs the ad's load pipeline and returns its result.
 */
internal suspend fun VastFullscreenAd.loadResult(): CXResult<*> = loadPipeline()
