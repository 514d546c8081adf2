package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.CloudXError
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the last error event.
 */
internal interface LastErrorEvent {
    /**
     * Non-null, so implementers must always return an event here.
     */
    val lastErrorEvent: StateFlow<CloudXError?>
}
