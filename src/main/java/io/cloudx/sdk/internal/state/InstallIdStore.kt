package io.cloudx.sdk.internal.state

/**
 * Where the install id is backed up so that it outlives a reinstall.
 */
internal interface InstallIdStore {
    suspend fun retrieve(): String?
    suspend fun store(value: String)
}
