package io.cloudx.sdk.internal.nefta

import androidx.lifecycle.Lifecycle
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.utcNowEpochMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Orchestrator that ties [CXNeftaStateRepository], [CXNeftaRequestProvider], and
 * [CXNeftaApi] together.
 *
 * Responsibilities:
 * - Session management: detects new sessions on foreground and rotates session IDs
 * - Ad opportunity tracking: incremented via [incrementAndSnapshotState]
 */
internal class CXNeftaService(
    private val stateRepo: CXNeftaStateRepository,
    private val requestProvider: CXNeftaRequestProvider,
    private val api: CXNeftaApi,
    scope: CoroutineScope = ThreadUtils.createIOScope("CXNeftaService"),
    appLifecycleEvents: Flow<Lifecycle.Event> = processLifecycleEvents(),
    private val clock: () -> Long = { utcNowEpochMillis() }
) {

    private val logger = CXLogger.forComponent("CXNeftaService")

    // Serializes mutations to stateRepo to prevent interleaved suspending operations from
    // overwriting each other's changes (e.g. recordLastActive clobbering an in-progress session start).
    // Reads via getState() do not take the lock.
    private val stateMutex = Mutex()

    // Events are handled one at a time, so an ON_STOP waits until a pending session start,
    // including its network call, finishes.
    private val job = scope.launch {
        appLifecycleEvents.collect { event ->
            when (event) {
                Lifecycle.Event.ON_START -> startOrResumeSession()
                Lifecycle.Event.ON_STOP -> recordLastActive()
                else -> Unit
            }
        }
    }

    /**
     * Sends the Nefta init request and returns the device UID.
     *
     * @return New NUID if init succeeds and returns one, null otherwise.
     */
    private suspend fun initNeftaSession(nuid: String, sessionId: Int): String? {
        val headers = requestProvider.buildHeaders(nuid)
        val request = requestProvider.buildInitRequest(nuid, sessionId)

        val result = api.init(request, headers)
        if (result is CXResult.Failure) {
            logger.w("Nefta init failed: ${result.error.formattedMessage}")
        }
        return result.successOrNull()?.nuid
    }

    private suspend fun recordLastActive() = stateMutex.withLock {
        stateRepo.save(stateRepo.getState().copy(lastActiveTimestamp = clock()))
    }

    /**
     * Detects new vs. resumed sessions based on inactivity duration.
     *
     * The timeout check runs inside the [stateMutex] lock. The init request for a new
     * session runs outside it to avoid holding the lock during a network call.
     */
    private suspend fun startOrResumeSession() {
        val currentTimestamp = clock()

        // 1. Check timeout atomically — return early if session is still active.
        val current = stateMutex.withLock {
            val s = stateRepo.getState()
            val inactiveDuration = currentTimestamp - s.lastActiveTimestamp
            // A zero lastActiveTimestamp means no activity has been recorded, so a new session
            // always starts. Otherwise, a gap under SESSION_TIMEOUT_MS resumes the session, e.g.
            // 10 minutes against 30.
            if (s.lastActiveTimestamp != 0L && inactiveDuration < SESSION_TIMEOUT_MS) {
                logger.d("Session resumed (inactive ${inactiveDuration / 1000}s, within timeout)")
                stateRepo.save(s.copy(lastActiveTimestamp = currentTimestamp))
                // withLock is inline, so this return exits startOrResumeSession and still releases
                // the lock.
                return
            }
            s
        }

        // 2. Network I/O outside the lock.
        val nextSessionId = if (current.lastActiveTimestamp != 0L) current.sessionId + 1 else 0
        // The first session gets ID 0 and later ones get the previous ID plus one. If init fails
        // or returns no nuid, the existing nuid is kept.
        val newNuid = initNeftaSession(current.nuid, nextSessionId) ?: current.nuid

        // 3. Write back the new session within the lock.
        stateMutex.withLock {
            // State is re-read here rather than reusing current, so fields other callers saved
            // during the init call are kept. adOpportunityId restarts at 0 for each session.
            stateRepo.save(
                stateRepo.getState().copy(
                    sessionId = nextSessionId,
                    nuid = newNuid,
                    lastActiveTimestamp = currentTimestamp,
                    sessionStartTime = currentTimestamp,
                    adOpportunityId = 0,
                )
            )
        }
        logger.d("New session started: sessionId=$nextSessionId, nuid=$newNuid")
    }

    fun cancel() {
        job.cancel()
        stateRepo.cancel()
    }

    // ------------------------------------------------------------------
    // Public state access
    // ------------------------------------------------------------------

    fun getState(): NeftaState {
        // This read takes no lock, so it may return state from before an in-progress session start
        // is saved.
        return stateRepo.getState()
    }

    suspend fun incrementAndSnapshotState(): NeftaState = stateMutex.withLock {
        // The read and save happen under one lock, so concurrent callers each get a distinct ID,
        // e.g. 4 then 5.
        val updated = stateRepo.getState().copy(adOpportunityId = stateRepo.getState().adOpportunityId + 1)
        stateRepo.save(updated)
        updated
    }
}
