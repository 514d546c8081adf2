/*
 * Maps each AdNetwork to three kinds of strings and parses a network name back into an AdNetwork.
 * The strings are the Java package prefix of the network's own SDK, the package prefix of its
 * CloudX adapter, and the name used in bid requests. CloudX and Unknown have no adapter prefix,
 * and Unknown has no SDK prefix. Parsing accepts several spellings per network. Any name it does
 * not recognize becomes Unknown, which keeps that text as its bid-request name.
 */
package io.cloudx.sdk.internal

internal fun AdNetwork.sdkPackagePrefix(): String? = when (this) {
    AdNetwork.CloudX -> "io.cloudx"
    AdNetwork.DigitalTurbine -> "com.fyber.inneractive.sdk"
    AdNetwork.UnityAds -> "com.unity3d.ads"
    AdNetwork.BidMachine -> "io.bidmachine"
    AdNetwork.Moloco -> "com.moloco.sdk"
    AdNetwork.Mintegral -> "com.mbridge.msdk"
    AdNetwork.MobileFuse -> "com.mobilefuse.sdk"
    AdNetwork.Yandex -> "com.yandex.mobile.ads"
    AdNetwork.Meta -> "com.facebook.ads"
    AdNetwork.Magnite -> "com.magnite.sdk"
    AdNetwork.GoogleWaterfall -> "com.google.android.gms.ads"
    AdNetwork.PubMatic -> "com.pubmatic.sdk"
    AdNetwork.Chartboost -> "com.chartboost.sdk"
    AdNetwork.InMobi -> "com.inmobi"
    AdNetwork.LoopMe -> "com.loopme"
    AdNetwork.Vungle -> "com.vungle.ads"
    AdNetwork.TaurusX -> "com.taurusx.tax"
    AdNetwork.Verve -> "net.pubnative.lite.sdk"
    AdNetwork.Pangle -> "com.bytedance.sdk.openadsdk"
    is AdNetwork.Unknown -> null
}

/**
 * One trailing "_native" is removed before matching, so "meta_native" gives Meta. Matching is
 * case-sensitive, so "UnityAds" falls through. "testbidder" maps to CloudX. Unknown keeps the
 * unstripped receiver, so "foo_native" becomes Unknown("foo_native").
 */
internal fun String.toAdNetwork(): AdNetwork = when (removeSuffix(suffix = "_native")) {
    "cloudx" -> AdNetwork.CloudX
    "digitalturbine", "digitalTurbine" -> AdNetwork.DigitalTurbine
    "taurusx" -> AdNetwork.TaurusX
    "unityAds" -> AdNetwork.UnityAds
    "bidmachine", "bidMachine" -> AdNetwork.BidMachine
    "moloco" -> AdNetwork.Moloco
    "mintegral" -> AdNetwork.Mintegral
    "mobileFuse", "mobilefuse" -> AdNetwork.MobileFuse
    "yandex" -> AdNetwork.Yandex
    "meta" -> AdNetwork.Meta
    "magnite" -> AdNetwork.Magnite
    "googleWaterfall" -> AdNetwork.GoogleWaterfall
    "pubMatic", "pubmatic" -> AdNetwork.PubMatic
    "chartboost" -> AdNetwork.Chartboost
    "inmobi" -> AdNetwork.InMobi
    "loopme", "loopMe" -> AdNetwork.LoopMe
    "vungle" -> AdNetwork.Vungle
    "verve" -> AdNetwork.Verve
    "pangle" -> AdNetwork.Pangle
    "testbidder" -> AdNetwork.CloudX

    else -> AdNetwork.Unknown(name = this)
}

/**
 * A non-null name is wrapped with a trailing dot, so UnityAds gives "io.cloudx.adapter.unityads.".
 * This prefix is all lower case, while some bid-request names, like "unityAds", are not.
 */
internal fun AdNetwork.toAdapterPackagePrefix(): String? = when (this) {
    AdNetwork.CloudX -> null
    AdNetwork.DigitalTurbine -> "digitalturbine"
    AdNetwork.TaurusX -> "taurusx"
    AdNetwork.UnityAds -> "unityads"
    AdNetwork.BidMachine -> "bidmachine"
    AdNetwork.Chartboost -> "chartboost"
    AdNetwork.Mintegral -> "mintegral"
    AdNetwork.InMobi -> "inmobi"
    AdNetwork.Moloco -> "moloco"
    AdNetwork.MobileFuse -> "mobilefuse"
    AdNetwork.Vungle -> "vungle"
    AdNetwork.LoopMe -> "loopme"
    AdNetwork.Yandex -> "yandex"
    AdNetwork.Verve -> "verve"
    AdNetwork.GoogleWaterfall -> "googlewaterfall"
    AdNetwork.PubMatic -> "pubmatic"
    AdNetwork.Meta -> "meta"
    AdNetwork.Magnite -> "magnite"
    AdNetwork.Pangle -> "pangle"
    is AdNetwork.Unknown -> null
}?.let { "io.cloudx.adapter.$it." }

/**
 * Each name a known network returns here parses back to that same network through toAdNetwork.
 */
internal fun AdNetwork.toBidRequestString(): String = when (this) {
    AdNetwork.CloudX -> "cloudx"
    AdNetwork.DigitalTurbine -> "digitalTurbine"
    AdNetwork.TaurusX -> "taurusx"
    AdNetwork.UnityAds -> "unityAds"
    AdNetwork.BidMachine -> "bidmachine"
    AdNetwork.Chartboost -> "chartboost"
    AdNetwork.Mintegral -> "mintegral"
    AdNetwork.InMobi -> "inmobi"
    AdNetwork.LoopMe -> "loopme"
    AdNetwork.Moloco -> "moloco"
    AdNetwork.MobileFuse -> "mobilefuse"
    AdNetwork.Vungle -> "vungle"
    AdNetwork.Yandex -> "yandex"
    AdNetwork.Verve -> "verve"
    AdNetwork.GoogleWaterfall -> "googleWaterfall"
    AdNetwork.PubMatic -> "pubmatic"
    AdNetwork.Meta -> "meta"
    AdNetwork.Magnite -> "magnite"
    AdNetwork.Pangle -> "pangle"
    is AdNetwork.Unknown -> name
}
