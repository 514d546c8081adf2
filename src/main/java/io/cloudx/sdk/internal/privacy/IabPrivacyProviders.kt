package io.cloudx.sdk.internal.privacy

import android.content.Context
import android.content.SharedPreferences
import io.cloudx.sdk.internal.util.ContextSingleton
import io.cloudx.sdk.internal.util.createIabSharedPreferences

// The consent strings a consent tool keeps in the app's preferences under the IAB's keys.

/**
 * EU TCF v2: whether GDPR applies and the TC string.
 */
internal class TCFProvider(private val prefs: SharedPreferences) {
    val gdprApplies: Boolean?
        get() = when (readInt("IABTCF_gdprApplies")) {
            1 -> true
            0 -> false
            else -> null
        }

    val tcString: String? get() = prefs.getString("IABTCF_TCString", null)?.takeIf { it.isNotBlank() }

    /**
     * The TC string's consents, when GDPR applies and there is one.
     */
    fun decodeTcf(): GppConsent? {
        if (gdprApplies != true) return null
        return tcString?.let { EuTcfDecoder(VENDOR_ID_UNKNOWN).decode(it) }
    }

    private fun readInt(key: String): Int? = runCatching { prefs.getInt(key, -1) }
        .getOrElse { prefs.getString(key, null)?.toIntOrNull() }?.takeIf { it >= 0 }

    companion object {
        /**
         * The SDK's own id in the IAB vendor list isn't known here, so only the purposes decide
         * consent (see resolveIabGdprConsent).
         */
        const val VENDOR_ID_UNKNOWN = 0

        private val singleton = ContextSingleton { context -> TCFProvider(context.createIabSharedPreferences()) }

        fun instance(context: Context): TCFProvider = singleton.get(context)
    }
}

/**
 * The CCPA string (e.g. "1YNN": version, notice, opted out of sale, LSPA).
 */
internal class USPrivacyProvider(private val prefs: SharedPreferences) {
    val usPrivacyString: String? get() = prefs.getString("IABUSPrivacy_String", null)?.takeIf { it.isNotBlank() }

    companion object {
        private val singleton = ContextSingleton { context -> USPrivacyProvider(context.createIabSharedPreferences()) }

        fun instance(context: Context): USPrivacyProvider = singleton.get(context)
    }
}

/**
 * The sections of the GPP string that the SDK reads, by their section id.
 */
internal enum class GppTarget(val sectionId: Int) {
    EU_TCF(2),
    US_NATIONAL(7),
    US_CA(8),
}

/**
 * The GPP string and the ids of the sections that apply.
 */
internal class GPPProvider(private val prefs: SharedPreferences) {
    val gppString: String? get() = prefs.getString("IABGPP_HDR_GppString", null)?.takeIf { it.isNotBlank() }

    val gppSid: String? get() = prefs.getString("IABGPP_GppSID", null)?.takeIf { it.isNotBlank() }

    /**
     * The consents in the target's section, when the string has that section and it applies.
     */
    fun decodeGpp(target: GppTarget): GppConsent? {
        val gpp = gppString ?: return null
        gppSid?.let { sids -> if (sids.split('_').none { it.trim() == target.sectionId.toString() }) return null }
        val parts = gpp.split('~')
        val ids = runCatching { sectionIds(parts[0]) }.getOrNull() ?: return null
        val section = ids.indexOf(target.sectionId).takeIf { it >= 0 }?.let { parts.getOrNull(it + 1) } ?: return null
        val core = section.substringBefore('.')
        return when (target) {
            GppTarget.EU_TCF -> EuTcfDecoder(TCFProvider.VENDOR_ID_UNKNOWN).decode(core)
            GppTarget.US_NATIONAL -> UsPrivacyDecoder().decodeUsNational(core)
            GppTarget.US_CA -> UsPrivacyDecoder().decodeUsCa(core)
        }
    }

    /**
     * The header's section ids: type (6 bits), version (6), then a Fibonacci-coded range of ids,
     * each an offset from the one before.
     */
    private fun sectionIds(header: String): List<Int> {
        val bits = BitStringUtils.base64UrlToBits(header)
        var pos = 12
        val count = BitStringUtils.readInt(bits, pos, 12)
        pos += 12
        val ids = mutableListOf<Int>()
        var last = 0
        repeat(count) {
            val isRange = BitStringUtils.readBit(bits, pos++)
            val (start, next) = readFibonacci(bits, pos)
            pos = next
            last += start
            if (isRange) {
                val (length, after) = readFibonacci(bits, pos)
                pos = after
                for (id in last..last + length) ids += id
                last += length
            } else {
                ids += last
            }
        }
        return ids
    }

    private fun readFibonacci(bits: String, from: Int): Pair<Int, Int> {
        var pos = from
        var value = 0
        var weight = 1
        var nextWeight = 2
        var previous = false
        while (pos < bits.length) {
            val bit = bits[pos++] == '1'
            if (bit && previous) return value to pos
            if (bit) value += weight
            nextWeight = (weight + nextWeight).also { weight = nextWeight }
            previous = bit
        }
        throw IllegalArgumentException("unterminated Fibonacci integer")
    }

    companion object {
        private val singleton = ContextSingleton { context -> GPPProvider(context.createIabSharedPreferences()) }

        fun instance(context: Context): GPPProvider = singleton.get(context)
    }
}

/**
 * What a consent string says: EU purposes 1 and 2 and vendor consent, and the US opt-out fields
 * (1 = opted out, 2 = did not opt out, 0 = not applicable).
 */
internal data class GppConsent(
    val eupurpose1Enabled: Boolean? = null,
    val eupurpose2Enabled: Boolean? = null,
    val eutVendorEnabled: Boolean? = null,
    val usCaSalePrivacyEnabled: Int? = null,
    val usNationalSalePrivacyEnabled: Int? = null,
) {
    /**
     * True when the user opted out, so personal data must not go with requests.
     */
    fun requiresPiiRemoval(): Boolean = usCaSalePrivacyEnabled == 1 || usNationalSalePrivacyEnabled == 1
}

/**
 * Consent under GDPR from the TC string, else from the GPP string's TCF section: purposes 1
 * (store and access) and 2 (basic ads) both given. Null when neither string says.
 */
internal fun resolveIabGdprConsent(tcf: TCFProvider, gpp: GPPProvider): Boolean? {
    val consent = tcf.decodeTcf() ?: gpp.decodeGpp(GppTarget.EU_TCF) ?: return null
    return consent.eupurpose1Enabled == true && consent.eupurpose2Enabled == true
}

/**
 * Do-not-sell from the CCPA string's third character ('Y' opted out, 'N' not); null otherwise.
 */
internal fun resolveIabUsPrivacyDoNotSell(usp: USPrivacyProvider): Boolean? =
    when (usp.usPrivacyString?.getOrNull(2)?.uppercaseChar()) {
        'Y' -> true
        'N' -> false
        else -> null
    }
