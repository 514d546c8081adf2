package io.cloudx.sdk.internal.renderer.vast

// A VAST `<Verification>` resource.
data class VastVerification(
    val vendor: String?,
    val jsResourceUrl: String,
    val verificationParameters: String?,
)
