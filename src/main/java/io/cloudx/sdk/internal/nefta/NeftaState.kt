package io.cloudx.sdk.internal.nefta

/**
 * Nefta session state.
 *
 * Each field carries a `0` / empty sentinel when no real value is available.
 */
internal data class NeftaState(
    val nuid: String,
    val sessionId: Int,
    val lastActiveTimestamp: Long,
    val sessionStartTime: Long,
    val adOpportunityId: Int,
) {
    /**
     * EMPTY is a single shared instance, and because this is a data class any state with all-zero
     * fields compares equal to it.
     */
    companion object {
        /** No-state sentinel. */
        val EMPTY = NeftaState(
            nuid = "",
            sessionId = 0,
            lastActiveTimestamp = 0L,
            sessionStartTime = 0L,
            adOpportunityId = 0,
        )
    }
}
