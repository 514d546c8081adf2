package io.cloudx.sdk.internal.state

import java.util.concurrent.ConcurrentHashMap

/**
 * The user and app targeting that goes with each bid request: a hashed user id and key-values.
 */
internal object SdkKeyValueState {
    @Volatile
    var hashedUserId: String? = null

    val userKeyValues: MutableMap<String, String> = ConcurrentHashMap()

    val appKeyValues: MutableMap<String, String> = ConcurrentHashMap()
}
