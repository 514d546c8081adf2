package io.cloudx.sdk.internal.privacy

import io.cloudx.sdk.internal.CXLogger

/**
 * Decodes EU-TCF string (purpose and vendor consent)
 */
internal class EuTcfDecoder(private val vendorId: Int) {

    private val logger = CXLogger.forComponent("EuTcfDecoder")

    /**
     * Returns null only when decoding throws. A string that decodes but is too short yields false
     * flags rather than null.
     */
    fun decode(tcString: String): GppConsent? {
        return try {
            val bits = BitStringUtils.base64UrlToBits(tcString)
            logger.d("Decoded TCF bit string length: ${bits.length} bits")

            // Purpose 1 (bit 152)
            val purpose1Consent = BitStringUtils.readBit(bits, PURPOSE_CONSENT_OFFSET)

            // Purpose 2 (bit 153)
            val purpose2Consent = BitStringUtils.readBit(bits, PURPOSE_CONSENT_OFFSET + 1)

            // Parse vendor consent from vendor-specific section
            val vendorConsent = parseVendorConsent(bits)

            GppConsent(
                eupurpose1Enabled = purpose1Consent,
                eupurpose2Enabled = purpose2Consent,
                eutVendorEnabled = vendorConsent
            )
        } catch (e: Exception) {
            logger.e("TC string decode failed", e)
            null
        }
    }

    private fun parseVendorConsent(bits: String): Boolean {
        return try {
            // Check if bit string is long enough for vendor section
            if (bits.length < VENDOR_CONSENT_OFFSET) {
                logger.e("TCF string too short (${bits.length} bits), missing vendor consent section")
                return false
            }

            // Read max vendor ID to check bounds
            val maxVendorId = BitStringUtils.readInt(bits, MAX_VENDOR_ID_OFFSET, MAX_VENDOR_ID_LENGTH)

            // If our vendor is beyond max, no consent
            if (vendorId > maxVendorId) {
                logger.d("Vendor $vendorId is beyond MaxVendorId ($maxVendorId), no consent")
                return false
            }

            // Read encoding type (false = BitField, true = Range)
            val isRangeEncoding = BitStringUtils.readBit(bits, ENCODING_TYPE_OFFSET)

            // Bit 229 picks the layout that starts at bit 230: a plain bit per vendor, or a list
            // of entries.
            if (!isRangeEncoding) {
                // BitField encoding - check if our vendor bit is set
                parseVendorConsentBitField(bits)
            } else {
                // Range encoding
                parseVendorConsentRange(bits)
            }
        } catch (e: Exception) {
            logger.e("Failed to parse vendor consent", e)
            false
        }
    }

    private fun parseVendorConsentBitField(bits: String): Boolean {
        // BitField: each bit represents a vendor
        // Bit position for vendor N is (VENDOR_CONSENT_OFFSET + N - 1)
        val vendorBitPosition = VENDOR_CONSENT_OFFSET - 1 + vendorId

        if (vendorBitPosition >= bits.length) {
            logger.e("BitField too short for vendor $vendorId")
            return false
        }

        return BitStringUtils.readBit(bits, vendorBitPosition)
    }

    private fun parseVendorConsentRange(bits: String): Boolean {
        // Range encoding structure:
        // - NumEntries (12 bits)
        // - Then for each entry:
        //   - IsRange (1 bit)
        //   - StartVendorId (16 bits)
        //   - EndVendorId (16 bits) if IsRange is true, else skip

        var position = VENDOR_CONSENT_OFFSET

        // Check if we have enough bits for NumEntries
        if (position + 12 > bits.length) {
            logger.e("Range encoding too short, missing NumEntries")
            return false
        }

        // Read NumEntries (12 bits)
        val numEntries = BitStringUtils.readInt(bits, position, 12)
        // Each later entry takes 1 flag bit plus 16 bits, or 32 bits for a range. Position must
        // advance past every entry, matched or not, or the next entry is read misaligned.
        position += 12

        // numEntries is a 12-bit value, so at most 4095 entries are scanned, and each one is
        // bounds-checked first.
        for (i in 0 until numEntries) {
            // Check if we have enough bits to read IsRange
            if (position + 1 > bits.length) {
                logger.e("Range encoding too short at entry $i")
                return false
            }

            val isRange = BitStringUtils.readBit(bits, position)
            position += 1

            if (isRange) {
                // Range: StartVendorId to EndVendorId
                if (position + 32 > bits.length) {
                    logger.e("Range encoding too short for vendor range")
                    return false
                }

                val startVendorId = BitStringUtils.readInt(bits, position, 16)
                position += 16
                val endVendorId = BitStringUtils.readInt(bits, position, 16)
                position += 16

                // Both ends are inclusive. A range with start greater than end matches nothing.
                if (vendorId in startVendorId..endVendorId) {
                    return true
                }
            } else {
                // Single vendor ID
                if (position + 16 > bits.length) {
                    logger.e("Range encoding too short for single vendor ID")
                    return false
                }

                val singleVendorId = BitStringUtils.readInt(bits, position, 16)
                position += 16

                if (singleVendorId == vendorId) {
                    return true
                }
            }
        }

        // All entries were read and none covered vendorId.
        return false
    }

    companion object {
        private const val PURPOSE_CONSENT_OFFSET = 152 // Purpose consent section offset
        private const val MAX_VENDOR_ID_OFFSET = 213 // Max vendor ID in vendor-specific core section
        private const val MAX_VENDOR_ID_LENGTH = 16
        private const val ENCODING_TYPE_OFFSET = 229 // After max vendor ID (16 bits)
        private const val VENDOR_CONSENT_OFFSET = 230 // Vendor consent section offset
    }
}
