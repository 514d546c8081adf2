/*
 * Fans in ad-revenue events from every provider that subscribes successfully into one shared flow.
 * subscribe() calls each provider's subscribe and, for each success, launches a job in scope that
 * re-emits that provider's events into events. unsubscribe() cancels those jobs before
 * unsubscribing the providers. The job list is the state both methods share, and each call starts
 * by clearing it.
 */
package io.cloudx.sdk.internal.ilrd

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.ilrd.model.IlrdProviderEvent
import io.cloudx.sdk.internal.ilrd.provider.IlrdProvider
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** Manages multiple ILRD providers and emits their events through a unified SharedFlow. */
internal class IlrdService(
    private val providers: Map<IlrdProvider.Platform, IlrdProvider>,
    private val scope: CoroutineScope = ThreadUtils.createIOScope(TAG)
) {
    private val logger = CXLogger.forComponent(TAG)

    /**
     * With no replay or buffer, events emitted while nothing collects events are dropped, and emit
     * suspends the forwarding job until collectors take the value.
     */
    private val _events = MutableSharedFlow<IlrdProviderEvent>()
    val events: SharedFlow<IlrdProviderEvent> = _events.asSharedFlow()

    private val forwardingJobs = mutableListOf<Job>()

    fun subscribe(): CXResult<Unit> {
        // Cancelling earlier jobs first keeps a repeated subscribe() from forwarding each provider
        // event twice.
        forwardingJobs.forEach { it.cancel() }
        forwardingJobs.clear()
        var anySucceeded = false
        for (provider in providers.values) {
            when (val result = provider.subscribe()) {
                is CXResult.Success -> {
                    anySucceeded = true
                    forwardingJobs += provider.events.onEach { _events.emit(it) }.launchIn(scope)
                }
                is CXResult.Failure -> {
                    logger.w(
                        "ILRD provider ${provider.platform} failed to subscribe: " +
                                result.error.formattedMessage
                    )
                }
            }
        }
        // Partial success counts as success; an empty provider map, or every provider failing,
        // yields INTERNAL_ERROR.
        return if (anySucceeded) Unit.toSuccess()
        else CloudXErrorCode.INTERNAL_ERROR.toFailure("All ILRD providers failed to subscribe")
    }

    fun unsubscribe() {
        forwardingJobs.forEach { it.cancel() }
        forwardingJobs.clear()
        for (provider in providers.values) {
            // Provider failures are only logged, so unsubscribe() reports nothing to its caller.
            when (val result = provider.unsubscribe()) {
                is CXResult.Failure -> {
                    logger.w(
                        "ILRD provider ${provider.platform} failed to unsubscribe: " +
                                result.error.formattedMessage
                    )
                }
                is CXResult.Success -> {}
            }
        }
    }

    companion object {
        private const val TAG = "IlrdService"
    }
}
