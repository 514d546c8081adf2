package io.cloudx.sdk.internal.ads

import unnamed.ErrorEvent

/**
 * Exposes the last error event.
 */
internal interface LastErrorEvent {
    /**
     * Non-null, so implementers must always return an event here.
     */
    val lastErrorEvent: ErrorEvent
}
