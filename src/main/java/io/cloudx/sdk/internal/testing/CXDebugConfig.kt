@file:Suppress("DEPRECATION")

package io.cloudx.sdk.internal.testing

/**
 * Settings for testing the SDK: which server initialization asks for its config (production
 * unless set), whether every config request asks for test mode, and the hook a VAST certification
 * harness drives the video ad through.
 */
internal object CXDebugConfig {

    @Volatile
    private var initServer: CXInitServer = CXInitServer.Production

    fun getInitServer(): CXInitServer = initServer

    fun setInitServer(server: CXInitServer) {
        initServer = server
    }

    @Volatile
    var forceTestMode: Boolean = false

    @Volatile
    var vastCertControlSurface: VastCertControlSurface? = null

    /**
     * What a VAST certification harness is told about the video ad on screen.
     */
    interface VastCertControlSurface
}
