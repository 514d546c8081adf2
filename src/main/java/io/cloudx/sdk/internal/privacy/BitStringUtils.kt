package io.cloudx.sdk.internal.privacy

import android.util.Base64

/**
 * Bit-level helpers for parsing Base64url-encoded consent strings, where fields
 * (purposes, vendors, consent signals) are packed as individual bits.
 */
internal object BitStringUtils {

    /** Decode URL-safe Base64 string into a bit string. */
    fun base64UrlToBits(encoded: String): String {
        // Restores stripped padding. For example, a length of 6 gets "==" and a length of 8 gets
        // nothing.
        val padded = encoded + "=".repeat((4 - encoded.length % 4) % 4)
        val bytes = Base64.decode(padded, Base64.URL_SAFE or Base64.NO_WRAP)
        // Masking with 0xFF keeps negative bytes at 8 bits. For example, byte -1 becomes
        // "11111111".
        return buildString { bytes.forEach { append(it.toInt().and(0xFF).toString(2).padStart(8, '0')) } }
    }

    /** Read a single bit at [index]. Returns false for out-of-bounds indices (graceful degradation). */
    fun readBit(bits: String, index: Int): Boolean =
        index < bits.length && bits[index] == '1'

    /** Read [length] bits starting at [offset] as an integer. Returns 0 for out-of-bounds ranges. */
    fun readInt(bits: String, offset: Int, length: Int): Int {
        if (offset + length > bits.length) return 0
        // Parses the bits as base 2, so "101" gives 5.
        return bits.substring(offset, offset + length).toIntOrNull(2) ?: 0
    }
}
