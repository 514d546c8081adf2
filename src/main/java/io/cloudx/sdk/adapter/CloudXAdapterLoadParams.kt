package io.cloudx.sdk.adapter

/**
 * Passed to an adapter's load; it carries nothing yet.
 */
interface CloudXAdapterLoadParams
