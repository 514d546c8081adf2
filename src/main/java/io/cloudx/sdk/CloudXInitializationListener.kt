/*
 * App callback for initialization: success brings the SDK configuration, failure brings a
 * CloudXError.
 */
package io.cloudx.sdk

interface CloudXInitializationListener {
    fun onInitialized(configuration: CloudXSdkConfiguration)
    fun onInitializationFailed(error: CloudXError)
}
