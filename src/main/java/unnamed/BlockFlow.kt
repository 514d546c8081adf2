package unnamed

import kotlin.coroutines.coroutineContext

/**
 * Flow that runs [block] against a collector wrapper bound to the collecting
 * coroutine's context, releasing the wrapper once the block completes.
 */
class BlockFlow(val block: suspend FlowValueSink.() -> Unit) : ValueFlow, CoroutineFrame {

    override suspend fun collect(collector: FlowValueSink) {
        val collectScope = CollectScope(collector, coroutineContext)
        try {
            collectScope.block()
        } finally {
            collectScope.releaseIntercepted()
        }
    }
}
