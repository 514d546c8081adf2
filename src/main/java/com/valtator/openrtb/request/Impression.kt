/*
 * Models one OpenRTB impression for kotlinx serialization, carrying optional banner, video or
 * native formats plus interstitial and secure flags.
 */
package com.valtator.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ext has no default, so it must be passed when constructing and must be present when decoding.
 */
@Serializable
public class Impression(
    @JvmField public var banner: Banner? = null,
    @JvmField public var video: Video? = null,
    @SerialName("native")
    @JvmField public var native: Native? = null,
    @JvmField public var instl: Byte = 0,
    @JvmField public var secure: Byte = 1,
    @JvmField public var ext: Extension,
) {
    /**
     * position is required, and adUnitType is read and written under the key "adunit".
     */
    @Serializable
    public class Extension(
        @JvmField public var position: String,
        @JvmField public var aps: Set<Map<String, List<String>>> = setOf(),
        @SerialName("adunit")
        @JvmField public var adUnitType: Byte = 0,
        @JvmField public var facebook_app_id: String? = null,
        @JvmField public var facebook_test_ad_type: String? = null,
    )
}
