package io.cloudx.sdk.internal.buildinfo

import android.os.Build

/**
 * Utility class to detect if the application is running on a virtual device.
 */
object VirtualDeviceDetector {

    /**
     * Checks if the application is running on a virtual device.
     *
     * @return `true` if the application is running on a virtual device, `false` otherwise.
     */
    fun isVirtualDevice(): Boolean {
        val fingerprint = Build.FINGERPRINT
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        val device = Build.DEVICE
        val product = Build.PRODUCT
        val hardware = Build.HARDWARE

        // Reads the Build fields here and passes them on, so the string checks can be run with any
        // values.
        return isVirtualDevice(
            fingerprint = fingerprint,
            model = model,
            manufacturer = manufacturer,
            brand = brand,
            device = device,
            product = product,
            hardware = hardware
        )
    }

    /**
     * Checks if the application is running on a virtual device based on the provided device properties.
     *
     * @param fingerprint The device fingerprint.
     * @param model The device model.
     * @param manufacturer The device manufacturer.
     * @param brand The device brand.
     * @param device The device name.
     * @param product The product name.
     * @param hardware The hardware name.
     * @return `true` if the application is running on a virtual device, `false` otherwise.
     */
    internal fun isVirtualDevice(
        fingerprint: String,
        model: String,
        manufacturer: String,
        brand: String,
        device: String,
        product: String,
        hardware: String
    ): Boolean {
        // Any single match returns true; the order of branches only affects which rule fires
        // first, not the result.
        return when {
            // Common emulator fingerprints
            fingerprint.contains("generic", ignoreCase = true) ||
                    fingerprint.contains("unknown", ignoreCase = true) -> {
                true
            }
            // Common emulator models
            model.contains("google_sdk", ignoreCase = true) ||
                    model.contains("Emulator", ignoreCase = true) ||
                    model.contains("Android SDK built for", ignoreCase = true) ||
                    model.contains("sdk_gphone", ignoreCase = true) -> {
                true
            }
            // Genymotion
            manufacturer.contains("Genymotion", ignoreCase = true) -> {
                true
            }
            // Generic devices
            brand.contains("generic", ignoreCase = true) &&
                    device.contains("generic", ignoreCase = true) -> {
                true
            }
            // Google SDK
            product.contains("google_sdk", ignoreCase = true) ||
                    product.contains("sdk_gphone", ignoreCase = true) -> {
                true
            }
            // Hardware-based detection for emulators
            hardware.contains("goldfish", ignoreCase = true) ||
                    hardware.contains("ranchu", ignoreCase = true) -> {
                true
            }
            else -> false
        }
    }
}
