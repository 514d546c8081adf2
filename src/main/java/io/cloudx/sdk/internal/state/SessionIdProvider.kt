/*
 * Hands out a fresh random UUID string as each session id.
 */
package io.cloudx.sdk.internal.state

import io.cloudx.sdk.internal.util.randomUUID

internal object SessionIdProvider {
    fun newSessionId(): String = randomUUID()
}
