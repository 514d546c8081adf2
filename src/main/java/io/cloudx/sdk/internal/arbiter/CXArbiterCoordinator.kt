/*
 * Picks a winning bid from a set of arbiter bids and reports it to a listener on a coroutine
 * launched in its scope. Zero or one bid, a missing service or a failed service call all fall back
 * to the highest plaintext bid. Otherwise the service's answer is used. Each run gets a fresh
 * random request id, which both the service call and the fallback use.
 */
package io.cloudx.sdk.internal.arbiter

import io.cloudx.sdk.CloudXArbiterConfiguration
import io.cloudx.sdk.CloudXArbiterListener
import io.cloudx.sdk.CloudXArbiterPlatform
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.highestPlaintextBid
import io.cloudx.sdk.internal.CXArbiterResult
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.CXSdk
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.UUID

internal class CXArbiterCoordinator(
    private val arbiterServiceProvider: () -> ArbiterService? = { CXSdk.getInstance().sdkContext?.arbiterService },
    private val scope: CoroutineScope = ThreadUtils.createMainScope("CXArbiterCoordinator"),
) {
    private val logger: CloudXLogger = CXLogger.forComponent("CXArbiterCoordinator")

    fun run(configuration: CloudXArbiterConfiguration, listener: CloudXArbiterListener) {
        logger.i("arbiter(bidCount=${configuration.bids.size})")
        val requestId = UUID.randomUUID().toString()

        // Each branch calls onCompleted once, from inside this coroutine rather than on the
        // caller's thread.
        scope.launch {
            when {
                configuration.bids.isEmpty() -> {
                    logger.d("arbiter has no bids, skipping service")
                    listener.onCompleted(fallbackResult(requestId, configuration))
                }
                configuration.bids.size == 1 -> {
                    logger.d("arbiter has one bid, skipping service")
                    listener.onCompleted(fallbackResult(requestId, configuration))
                }
                else -> {
                    val service = arbiterServiceProvider()
                    if (service == null) {
                        logger.d("arbiter service unavailable, using plaintext fallback")
                        listener.onCompleted(fallbackResult(requestId, configuration))
                    } else {
                        // A failure is logged and replaced by the fallback, so the listener never
                        // sees the error.
                        val result = when (val response = service.runArbiter(requestId, configuration)) {
                            is CXResult.Success -> response.value
                            is CXResult.Failure -> {
                                logger.w("arbiter comparison failed, using plaintext fallback: ${response.error.formattedMessage}")
                                fallbackResult(requestId, configuration)
                            }
                        }
                        listener.onCompleted(result)
                    }
                }
            }
        }
    }

    private fun fallbackResult(id: String, configuration: CloudXArbiterConfiguration): CXArbiterResult {
        val bid = configuration.bids.highestPlaintextBid()
        // This is only logged. A result is still returned, with platform NONE, a null bidId and
        // empty extras.
        if (bid == null) logger.e("arbiter failed: no bids supplied")
        return CXArbiterResult(
            id = id,
            platform = bid?.platform ?: CloudXArbiterPlatform.NONE,
            bidId = bid?.id,
            extras = bid?.extras.orEmpty(),
        )
    }
}
