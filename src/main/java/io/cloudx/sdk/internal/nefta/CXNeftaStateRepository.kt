package io.cloudx.sdk.internal.nefta

import android.content.Context
import android.content.SharedPreferences

/**
 * The Nefta session state, read from the app's preferences once and kept in memory; each save is
 * applied to the preferences, which write it to disk in the background.
 */
internal class CXNeftaStateRepository(
    private val prefs: SharedPreferences,
) {
    @Volatile
    private var state: NeftaState = NeftaState(
        nuid = prefs.getString(KEY_NUID, null).orEmpty(),
        sessionId = prefs.getInt(KEY_SESSION_ID, 0),
        lastActiveTimestamp = prefs.getLong(KEY_LAST_ACTIVE, 0L),
        sessionStartTime = prefs.getLong(KEY_SESSION_START, 0L),
        adOpportunityId = prefs.getInt(KEY_AD_OPPORTUNITY_ID, 0),
    )

    fun getState(): NeftaState = state

    fun save(state: NeftaState) {
        this.state = state
        prefs.edit()
            .putString(KEY_NUID, state.nuid)
            .putInt(KEY_SESSION_ID, state.sessionId)
            .putLong(KEY_LAST_ACTIVE, state.lastActiveTimestamp)
            .putLong(KEY_SESSION_START, state.sessionStartTime)
            .putInt(KEY_AD_OPPORTUNITY_ID, state.adOpportunityId)
            .apply()
    }

    // CXNeftaService.cancel calls this; saves hold no background work of their own to cancel.
    fun cancel() {}

    companion object {
        private const val KEY_NUID = "nuid"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_LAST_ACTIVE = "last_active"
        private const val KEY_SESSION_START = "session_start"
        private const val KEY_AD_OPPORTUNITY_ID = "ad_opportunity_id"

        fun create(context: Context): CXNeftaStateRepository =
            CXNeftaStateRepository(context.getSharedPreferences("cloudx_nefta_state", Context.MODE_PRIVATE))
    }
}
