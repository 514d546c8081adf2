package io.cloudx.sdk.adapter

/**
 * Where the SDK calls an adapter's entry point: on the main thread, on a background thread, or
 * wherever the SDK happens to be ([ANY]).
 */
enum class CloudXAdapterThreadRequirement {
    MAIN,
    BACKGROUND,
    ANY,
}
