package io.cloudx.sdk.adapter

/**
 * Gives the network's bid token (or other signals) that go with each bid request.
 */
abstract class CloudXAdapterBidRequestExtrasProvider {
    open val extrasThreadRequirement: CloudXAdapterThreadRequirement = CloudXAdapterThreadRequirement.ANY

    abstract fun provideExtras(params: CloudXAdapterBidExtrasParams)
}
