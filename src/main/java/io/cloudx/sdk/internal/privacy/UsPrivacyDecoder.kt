/*
 * Turns a base64url section payload into a bit string, reads two-bit opt-out fields at fixed
 * offsets, and packs them into a GppConsent. Each decode method works independently. readOptOut
 * yields null for any field that lies past the end of the bits. Any exception thrown while
 * decoding is logged and turns the whole result into null.
 */
package io.cloudx.sdk.internal.privacy

import io.cloudx.sdk.internal.CXLogger

/**
 * Decodes US Privacy strings for US-CA and US-National sections
 */
internal class UsPrivacyDecoder {

    private val logger = CXLogger.forComponent("UsPrivacyDecoder")

    fun decodeUsCa(payload: String): GppConsent? {
        return try {
            val bits = BitStringUtils.base64UrlToBits(payload)

            val saleOptOut = readOptOut(bits, US_CA_SALE_OPT_OUT_OFFSET, US_CA_SALE_OPT_OUT_LENGTH)
            val sharingOptOut = readOptOut(bits, US_CA_SHARING_OPT_OUT_OFFSET, US_CA_SHARING_OPT_OUT_LENGTH)

            // The sale value fills the US-CA field and the sharing value fills the US-National
            // field; a field past the end stays null.
            GppConsent(
                usCaSalePrivacyEnabled = saleOptOut,
                usNationalSalePrivacyEnabled = sharingOptOut
            )
        } catch (e: Exception) {
            logger.e("US-CA decode failed", e)
            null
        }
    }

    fun decodeUsNational(payload: String): GppConsent? {
        return try {
            val bits = BitStringUtils.base64UrlToBits(payload)

            val saleOptOut = readOptOut(bits, US_NATIONAL_SALE_OPT_OUT_OFFSET, US_PRIVACY_OPT_OUT_LENGTH)

            val sharingOptOut = readOptOut(bits, US_NATIONAL_SHARING_OPT_OUT_OFFSET, US_PRIVACY_OPT_OUT_LENGTH)

            // The targeted value is always read, but it is used only when the sharing field lies
            // past the end of the bits.
            val targetedOptOut = readOptOut(bits, US_NATIONAL_TARGETED_OPT_OUT_OFFSET, US_PRIVACY_OPT_OUT_LENGTH)

            // Fall back to the targeted advertising opt-out when sharing opt-out is missing
            val sharingOrTargetedOptOut = if (sharingOptOut == null) targetedOptOut else sharingOptOut

            GppConsent(
                usCaSalePrivacyEnabled = saleOptOut,
                usNationalSalePrivacyEnabled = sharingOrTargetedOptOut
            )
        } catch (e: Exception) {
            logger.e("US-National decode failed", e)
            null
        }
    }

    /**
     * Needs offset + length bits: offset 18 with length 2 needs at least 20 bits, and the slice
     * "10" parses as 2. A two-bit field thus yields 0 to 3, or null when out of range.
     */
    private fun readOptOut(bits: String, offset: Int, length: Int): Int? {
        if (offset + length > bits.length) return null

        val bitSlice = bits.substring(offset, offset + length)

        return bitSlice.toIntOrNull(2)
    }

    companion object {
        private const val US_CA_SALE_OPT_OUT_OFFSET = 12
        private const val US_CA_SALE_OPT_OUT_LENGTH = 2
        private const val US_CA_SHARING_OPT_OUT_OFFSET = 14
        private const val US_CA_SHARING_OPT_OUT_LENGTH = 2
        private const val US_NATIONAL_SALE_OPT_OUT_OFFSET = 18
        private const val US_NATIONAL_SHARING_OPT_OUT_OFFSET = 20
        private const val US_NATIONAL_TARGETED_OPT_OUT_OFFSET = 22
        private const val US_PRIVACY_OPT_OUT_LENGTH = 2
    }
}
