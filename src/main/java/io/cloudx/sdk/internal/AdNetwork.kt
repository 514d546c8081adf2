package io.cloudx.sdk.internal

/**
 * The ad networks the SDK knows, by the name shown in logs, telemetry and on a loaded ad
 * ([networkName]); a network the config names that the SDK doesn't know is [Unknown] with that
 * name. Config keys map here through toAdNetwork (AdNetworkKt.kt).
 */
internal sealed class AdNetwork(val networkName: String) {
    data object CloudX : AdNetwork("CloudX")
    data object DigitalTurbine : AdNetwork("DigitalTurbine")
    data object TaurusX : AdNetwork("TaurusX")
    data object UnityAds : AdNetwork("UnityAds")
    data object BidMachine : AdNetwork("BidMachine")
    data object Moloco : AdNetwork("Moloco")
    data object Mintegral : AdNetwork("Mintegral")
    data object MobileFuse : AdNetwork("MobileFuse")
    data object Yandex : AdNetwork("Yandex")
    data object Meta : AdNetwork("Meta")
    data object Magnite : AdNetwork("Magnite")
    data object GoogleWaterfall : AdNetwork("GoogleWaterfall")
    data object PubMatic : AdNetwork("PubMatic")
    data object Chartboost : AdNetwork("Chartboost")
    data object InMobi : AdNetwork("InMobi")
    data object LoopMe : AdNetwork("LoopMe")
    data object Vungle : AdNetwork("Vungle")
    data object Verve : AdNetwork("Verve")
    data object Pangle : AdNetwork("Pangle")
    data class Unknown(val name: String) : AdNetwork(name)

    companion object {
        /**
         * Every known network, Unknown aside.
         */
        val entries: List<AdNetwork> by lazy {
            listOf(
                CloudX, DigitalTurbine, TaurusX, UnityAds, BidMachine, Moloco, Mintegral, MobileFuse,
                Yandex, Meta, Magnite, GoogleWaterfall, PubMatic, Chartboost, InMobi, LoopMe, Vungle,
                Verve, Pangle,
            )
        }
    }
}
