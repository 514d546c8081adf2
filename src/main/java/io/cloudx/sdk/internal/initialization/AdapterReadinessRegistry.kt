/*
 * Tracks how each network's adapter initialization is going. markStarted is called when an
 * initializer launches, then markReady or markFailed when it settles. Concurrent collections let
 * initializers report from any thread.
 */
package io.cloudx.sdk.internal.initialization

import io.cloudx.sdk.internal.AdNetwork

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal class AdapterReadinessRegistry {

    enum class Readiness {
        Ready,
        Failed,
    }

    private val states = ConcurrentHashMap<AdNetwork, Readiness>()
    private val started = Collections.newSetFromMap<AdNetwork>(ConcurrentHashMap())

    fun markStarted(network: AdNetwork) {
        started += network
    }

    fun markReady(network: AdNetwork) {
        // putIfAbsent makes the first outcome final, so a later opposite mark is ignored.
        states.putIfAbsent(network, Readiness.Ready)
    }

    fun markFailed(network: AdNetwork) {
        states.putIfAbsent(network, Readiness.Failed)
    }

    /**
     * This returns false both for Failed and for networks with no outcome yet.
     */
    fun isReady(network: AdNetwork): Boolean = states[network] == Readiness.Ready

    /** Adapter initializers that have been launched, but have not recorded readiness yet. */
    fun inProgress(): Set<AdNetwork> = started.filter { it !in states.keys }.toSet()
}
