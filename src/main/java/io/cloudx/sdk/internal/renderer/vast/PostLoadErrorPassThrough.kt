package io.cloudx.sdk.internal.renderer.vast

/**
 * Returns [value] unchanged; used as the predicate when observing the post-load error flag.
 */
internal suspend fun passThroughPostLoadError(value: Boolean): Boolean = value
