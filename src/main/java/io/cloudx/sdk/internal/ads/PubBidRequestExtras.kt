/*
 * Holds publisher key/values for bid requests in a concurrent map that set edits and snapshot
 * copies for readers.
 */
package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.bid.coercePubBidRequestExtra
import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe container for publisher bid request extra key/values.
 *
 * Values are coerced when they are set.
 */
class PubBidRequestExtras {
    private val logger: CloudXLogger = CXLogger.forComponent("PubBidRequestExtras")
    private val map = ConcurrentHashMap<String, Any>()

    operator fun set(key: String, value: Any?) {
        if (key.isBlank()) {
            logger.w("Ignoring local extra parameter with empty key")
            return
        }
        if (value == null) {
            map.remove(key)
            return
        }

        // If coercion returns null, any earlier value stored for the key stays in place.
        coercePubBidRequestExtra(key, value, logger)?.let { safeValue ->
            map[key] = safeValue
        }
    }

    /**
     * The copy lets callers read a stable map while set keeps changing the original.
     */
    fun snapshot(): Map<String, Any> = HashMap(map)
}
