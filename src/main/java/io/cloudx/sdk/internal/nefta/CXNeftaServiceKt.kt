package io.cloudx.sdk.internal.nefta

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// Inactivity after which a return to the foreground starts a new session.
internal val SESSION_TIMEOUT_MS = 30.toDuration(DurationUnit.MINUTES).inWholeMilliseconds

/**
 * Converts [ProcessLifecycleOwner] lifecycle callbacks into a [Flow] of
 * [Lifecycle.Event]. The observer is registered when collection starts and
 * removed when the flow collector stops (e.g. via job cancellation).
 */
internal fun processLifecycleEvents(): Flow<Lifecycle.Event> = callbackFlow {
    // trySend never blocks the main thread and drops the event if the buffer is full.
    val observer = LifecycleEventObserver { _, event ->
        trySend(event)
    }
    // flowOn(Dispatchers.Main.immediate) keeps add and remove on the main thread. Adding replays
    // events up to the current state, e.g. ON_START if already foregrounded.
    ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    awaitClose { ProcessLifecycleOwner.get().lifecycle.removeObserver(observer) }
}.buffer(Channel.BUFFERED).flowOn(Dispatchers.Main.immediate)
