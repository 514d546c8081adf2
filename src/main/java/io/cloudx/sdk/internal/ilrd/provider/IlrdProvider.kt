package io.cloudx.sdk.internal.ilrd.provider

import io.cloudx.sdk.internal.ilrd.model.IlrdProviderEvent
import io.cloudx.sdk.internal.util.CXResult

import kotlinx.coroutines.flow.SharedFlow

/**
 * Interface for ILRD (Impression Level Revenue Data) tracking from mediation providers.
 *
 * Each implementation represents a connection to a specific mediation platform
 * (e.g., AppLovin MAX, LevelPlay) and provides a unified way to subscribe to
 * revenue events from that platform.
 *
 * Implementations must:
 * - Provide a [Platform] type to identify the source
 * - Emit [IlrdProviderEvent]s via [events] when impressions are tracked
 * - Support subscription lifecycle via [subscribe] and [unsubscribe]
 *
 * @see ApplovinIlrd for AppLovin MAX implementation
 */
internal interface IlrdProvider {

    /**
     * Supported mediation platforms that can provide ILRD data.
     */
    enum class Platform {
        /** AppLovin MAX mediation platform */
        AppLovin,

        /** LevelPlay mediation platform */
        LevelPlay
    }

    /**
     * The mediation platform this provider represents.
     */
    val platform: Platform

    /**
     * Flow of ILRD events from this provider.
     *
     * Events are emitted as impressions are tracked by the mediation platform.
     * Collect this flow to receive impression-level revenue data.
     */
    val events: SharedFlow<IlrdProviderEvent>

    /**
     * Subscribes to the mediation platform's impression callbacks.
     *
     * Once subscribed, the provider will begin listening for impression events
     * and emitting them via [events].
     *
     * @return [CXResult.Success] if subscription was successful, [CXResult.Failure] otherwise.
     */
    fun subscribe(): CXResult<Unit>

    /**
     * Unsubscribes from the mediation platform's impression callbacks.
     *
     * After calling this method, the provider will stop listening for
     * impression events and [events] will no longer emit new events.
     *
     * @return [CXResult.Success] if unsubscription was successful, [CXResult.Failure] otherwise.
     */
    fun unsubscribe(): CXResult<Unit>
}
