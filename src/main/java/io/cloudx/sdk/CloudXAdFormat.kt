/*
 * Five built-in ad formats, held as constants on an open interface. Each one is an anonymous
 * object that carries only its name.
 */
package io.cloudx.sdk

interface CloudXAdFormat {
    val name: String

    companion object {
        @JvmStatic
        val BANNER: CloudXAdFormat = of("BANNER")
        @JvmStatic
        val MREC: CloudXAdFormat = of("MREC")
        @JvmStatic
        val INTERSTITIAL: CloudXAdFormat = of("INTERSTITIAL")
        @JvmStatic
        val REWARDED: CloudXAdFormat = of("REWARDED")
        @JvmStatic
        val NATIVE: CloudXAdFormat = of("NATIVE")

        // Creates an anonymous format instance carrying the given name.
        private fun of(name: String) = object : CloudXAdFormat {
            // There is no equals override, so two formats with the same name stay unequal unless
            // they are the same object.
            override val name: String = name
        }
    }
}
