package io.cloudx.sdk.internal.renderer

/** Opens an ad's link outside the app; a launch failure comes back as a failed result. */
internal interface ExternalLinkHandler {
    operator fun invoke(uri: String): Result<Unit>
}
