/*
 * Reads the carrier name and MCC-MNC code from TelephonyManager, saves them in DeviceIdStore and
 * keeps them in memory. persistedOrNull only reads what is already in the store. resolveAndPersist
 * queries the system once per instance, writes both keys and caches the result in resolved. warmUp
 * runs that query on the IO scope, and instance returns the object held by the companion's
 * ContextSingleton.
 */
package io.cloudx.sdk.internal.deviceinfo

import android.content.Context
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.state.DeviceIdStore
import io.cloudx.sdk.internal.util.ContextSingleton
import io.cloudx.sdk.internal.util.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MobileCarrierProvider(
    private val context: Context,
    private val store: DeviceIdStore = DeviceIdStore.instance(context),
    private val scope: CoroutineScope = ThreadUtils.createIOScope("MobileCarrierProvider"),
) {
    companion object {
        private const val KEY_MOBILE_CARRIER = "mobile_carrier"
        private const val KEY_MCCMNC = "mccmnc"

        private val singleton = ContextSingleton { context -> MobileCarrierProvider(context) }

        fun instance(context: Context): MobileCarrierProvider = singleton.get(context)
    }

    private val logger = CXLogger.forComponent("MobileCarrierProvider")
    private val lock = Any()

    @Volatile
    private var resolved: MobileCarrierData? = null

    fun persistedOrNull(): MobileCarrierData? {
        // Only the carrier key decides whether stored data exists; a missing mccmnc entry becomes
        // an empty string.
        if (!store.contains(KEY_MOBILE_CARRIER)) return null
        return MobileCarrierData(
            carrier = store.getString(KEY_MOBILE_CARRIER) ?: "",
            mccmnc = store.getString(KEY_MCCMNC) ?: ""
        )
    }

    fun resolveAndPersist(): MobileCarrierData = synchronized(lock) {
        // Checked inside the lock so the data is resolved and persisted only once.
        resolved?.let { return it }
        val tm: TelephonyManager? = try {
            ContextCompat.getSystemService(context, TelephonyManager::class.java)
        } catch (e: Exception) {
            logger.w("Failed to get TelephonyManager", e)
            null
        }

        val carrier = tm?.networkOperatorName ?: ""
        // A simOperator such as "310260" becomes "310-260": the first three characters, a dash,
        // then the rest. Values shorter than five characters, or a null TelephonyManager, give "".
        val mccmnc = tm?.simOperator?.let { sim ->
            if (sim.length >= 5) {
                val mnc = sim.substring(3)
                "${sim.substring(0, 3)}-$mnc"
            } else {
                ""
            }
        } ?: ""

        // Empty values are stored too, so a failed lookup is persisted rather than skipped.
        store.putString(KEY_MOBILE_CARRIER, carrier)
        store.putString(KEY_MCCMNC, mccmnc)

        MobileCarrierData(carrier, mccmnc).also { resolved = it }
    }

    /**
     * Runs [resolveAndPersist] on [scope] so the TelephonyManager calls stay off
     * the calling thread.
     */
    fun warmUp() {
        scope.launch { resolveAndPersist() }
    }
}
