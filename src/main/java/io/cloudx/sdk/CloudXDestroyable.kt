package io.cloudx.sdk

/**
 * Holds resources that the app releases with [destroy] when it no longer uses the object.
 */
interface CloudXDestroyable {
    fun destroy()
}
