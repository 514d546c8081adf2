/*
 * Derives facts from a request's first impression, the number of creative kinds set and whether
 * its banner has an interstitial size, to refine the stored ad unit type.
 */
package com.valtator.request.internal

import com.valtator.openrtb.request.Banner
import com.valtator.openrtb.request.EID
import com.valtator.openrtb.request.Format
import com.valtator.request.NimbusRequest

val globalExtendedIds: MutableSet<EID> = linkedSetOf()

val NimbusRequest.creativeCount: Int
    get() = request.imp[0].run {
        var count = 0
        if (banner != null) count++
        if (video != null) count++
        if (native != null) count++
        count
    }

val NimbusRequest.isBannerInterstitial: Boolean
    get() = request.imp[0].banner?.run {
        matchesFormat(Format.INTERSTITIAL_PORT) || matchesFormat(Format.INTERSTITIAL_LAND)
    } == true

fun Banner.matchesFormat(format: Format) : Boolean = w == format.w && h == format.h

val NimbusRequest.bestGuessAdUnitType: AdUnitType get() = when {
    // Inline with two or more of banner, video and native, e.g. banner plus video (count 2),
    // becomes Dynamic.
    adUnitType == AdUnitType.Inline && creativeCount >= 2 -> AdUnitType.Dynamic
    adUnitType == AdUnitType.Unknown && creativeCount == 1 && isBannerInterstitial -> AdUnitType.Interstitial
    else -> adUnitType
}
