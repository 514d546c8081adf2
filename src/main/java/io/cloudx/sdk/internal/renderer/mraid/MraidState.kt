/*
 * Lists three MRAID states, each paired with the lowercase string it carries.
 */
package io.cloudx.sdk.internal.renderer.mraid

internal enum class MraidState(val value: String) {
    LOADING("loading"),
    DEFAULT("default"),
    HIDDEN("hidden")
}
