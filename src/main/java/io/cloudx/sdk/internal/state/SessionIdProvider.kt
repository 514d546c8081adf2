package io.cloudx.sdk.internal.state

import java.util.UUID

internal object SessionIdProvider {
    fun newSessionId(): String = UUID.randomUUID().toString()
}
