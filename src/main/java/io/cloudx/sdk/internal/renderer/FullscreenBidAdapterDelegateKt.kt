/*
 * Resolves the MRAID close delay: a finite configured value is used, and a null or infinite value
 * becomes 5 seconds.
 */
package io.cloudx.sdk.internal.renderer

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal val DEFAULT_CLOSE_BUTTON_DELAY = 5.seconds

internal fun resolveCloseButtonDelay(playerConfigCloseDelay: Duration?): Duration {
    return if (playerConfigCloseDelay?.isFinite() == true) playerConfigCloseDelay else DEFAULT_CLOSE_BUTTON_DELAY
}
