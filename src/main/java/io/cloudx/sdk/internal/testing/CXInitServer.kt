/*
 * Pairs each server choice with a base URL string: three fixed environment objects, plus Custom,
 * which takes any URL the caller passes.
 */
package io.cloudx.sdk.internal.testing

@Deprecated("Internal use only. Do not use.")
internal sealed class CXInitServer(val url: String) {
    object Production : CXInitServer("https://pro.adsdk.example/sdk")
    object Staging : CXInitServer("https://provisioning-stage.adsdk.example/sdk")
    object Development : CXInitServer("https://provisioning-dev.adsdk.example/sdk")
    class Custom(url: String) : CXInitServer(url)
}
