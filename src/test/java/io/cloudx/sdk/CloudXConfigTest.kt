/*
 * Checks config resolution end to end, and config parsing on its own. The first test starts the
 * local ad server, whose constructor points the SDK's init request at its port, so resolve must
 * run after start. It then checks the parsed endpoint, bidders and ad units, and checks that a
 * wrong app key fails. The second test needs no server: it parses the example's config object
 * directly, then drops one required field at a time.
 */
package io.cloudx.sdk

import adserver.CloudXAdServer
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.config.ConfigService
import io.cloudx.sdk.internal.config.jsonToConfig
import io.cloudx.sdk.internal.privacy.PrivacyService
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.util.CXResult
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CloudXConfigTest {
    private fun resolve(appKey: String): CXResult<Config> = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        ConfigService.create(context, appKey, null, PrivacyService(context), TrustedClock()).resolveConfig()
    }

    @Test
    fun theAdServerHandsTheConfigToTheRightKeyOnly() {
        val server = CloudXAdServer.start("examples/cloudx/config.json")
        val config = (resolve("wof-cloudx-key") as CXResult.Success).value
        // The server turns URLs that start with "/" into whole ones before it hands the config
        // out.
        assertEquals(server.url() + "/bid", config.auctionEndpointUrl)
        assertEquals(setOf(AdNetwork.CloudX), config.bidders.keys)
        val rewarded = config.adUnits.getValue("wof-rewarded") as Config.AdUnit.Rewarded
        assertEquals(1 to "spin", rewarded.reward.amount to rewarded.reward.label)
        assertTrue(config.adUnits.getValue("wof-interstitial") is Config.AdUnit.Interstitial)
        assertEquals(1, config.deviceConfig.test)

        val failure = resolve("another-key") as CXResult.Failure
        // The server answers 401 to any key other than the file's appKey, and that comes back as a
        // client error.
        assertEquals(CloudXErrorCode.NETWORK_CLIENT_ERROR, failure.error.code)
        server.stop()
    }

    @Test
    fun aConfigWithoutARequiredFieldIsAnInvalidResponse() {
        val valid = JSONObject(File("examples/cloudx/config.json").readText()).getJSONObject("config")
        assertTrue(runBlocking { jsonToConfig(valid.toString()) } is CXResult.Success)
        for (field in listOf("accountID", "accountName", "configPayload", "auctionEndpointURL", "bidders", "adUnits")) {
            // Each round copies valid afresh, so only one field is missing at a time, and the
            // field name becomes the assertion's message.
            val json = JSONObject(valid.toString()).apply { remove(field) }.toString()
            val result = runBlocking { jsonToConfig(json) }
            assertEquals(field, CloudXErrorCode.NETWORK_INVALID_RESPONSE, (result as CXResult.Failure).error.code)
        }
    }
}
