package io.cloudx.sdk.internal.common.service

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

// Provides a Flow of app lifecycle events from ProcessLifecycleOwner.
// The observer is registered on collection and removed when the flow is closed;
// registration runs on the main dispatcher.
internal fun processLifecycleEvents(): Flow<Lifecycle.Event> = callbackFlow {
  val lifecycle = ProcessLifecycleOwner.get().lifecycle
  // trySend never suspends the lifecycle callback; if the buffer is full, the event is dropped.
  val observer = LifecycleEventObserver { _, event ->
    trySend(event)
  }

  // ProcessLifecycleOwner requires the main thread, which flowOn(Main.immediate) provides. A new
  // observer first receives catch-up events up to the current state.
  lifecycle.addObserver(observer)
  awaitClose { lifecycle.removeObserver(observer) }
}
.buffer(Channel.BUFFERED)
.flowOn(Dispatchers.Main.immediate)
