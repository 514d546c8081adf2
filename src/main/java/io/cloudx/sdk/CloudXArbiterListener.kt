/*
 * Callback through which an arbiter delivers its CloudXArbiterResult when it completes.
 */
package io.cloudx.sdk

interface CloudXArbiterListener {
    fun onCompleted(result: CloudXArbiterResult)
}
