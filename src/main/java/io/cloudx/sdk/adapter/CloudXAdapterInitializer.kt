package io.cloudx.sdk.adapter

/**
 * A network adapter's start: initializes the network's SDK and reports to the params' listener.
 */
abstract class CloudXAdapterInitializer {
    open val initThreadRequirement: CloudXAdapterThreadRequirement = CloudXAdapterThreadRequirement.ANY

    abstract fun initialize(params: CloudXAdapterInitParams)
}
