/*
 * Starts CloudX with the networks.json bidders through CloudXGame, then reads the console to check
 * that each network SDK was initialised with its key from the config. It also calls Digital
 * Turbine's adapter initializer directly with empty server extras to check the error it reports.
 * Finally it sets a US privacy string through AmazonMediator and checks that Unity Ads receives
 * the matching consent metadata.
 */
package com.cydero.ads.cloudx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cydero.ads.Recorder;
import com.cydero.ads.networks.amazon.AmazonMediator;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.cloudx.adapter.digitalturbine.Initializer;
import io.cloudx.sdk.CloudXErrorCode;
import io.cloudx.sdk.adapter.CloudXAdapterInitListener;
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory;

/** The CloudX SDK's start with the network bidders of examples/cloudx/networks.json. */
public class CloudXNetworksInitTest extends CloudXGame {
    @Rule
    public final UnityMessages console = new UnityMessages();

    @Override
    String config() {
        return "examples/cloudx/networks.json";
    }

    @Test
    public void initStartsEachNetworkAndPrivacyReachesUnityAds() throws Exception {
        // CloudXGame.startGame has already waited for the first mediator call, so the result can
        // be read straight away.
        assertEquals("OnInitializationSucceeded()", mediator.last());
        String started = console.toString();
        assertTrue(started.contains("[Unity Ads stand-in] initialize game=wof-unity-game"));
        assertTrue(started.contains("[Vungle stand-in] init app=wof-vungle-app"));
        assertTrue(started.contains("[Moloco stand-in] initialize key=wof-moloco-key"));
        assertTrue(started.contains("[InMobi stand-in] init account=wof-inmobi-account"));
        assertTrue(started.contains("[Meta stand-in] test mode true"));
        assertTrue(started.contains("[Meta stand-in] initialize mediation=CLOUDX_6.21.0.0:6.21.0"));
        assertTrue(started.contains("[Fyber stand-in] initialize app=wof-dt-app"));

        // Digital Turbine without its appID fails as invalid server extras, as the others do without theirs.
        Recorder dt = new Recorder();
        // An empty Bundle means no appID in the server extras. The listener is a Recorder, so its
        // failure call can be compared as a string.
        Initializer.INSTANCE.initialize(AdapterParamsFactory.INSTANCE.createInitParams(RuntimeEnvironment.getApplication(),
                new Bundle(), true, dt.listener(CloudXAdapterInitListener.class), "DigitalTurbineAdapterInitializer"));
        // The error code is read from CloudXErrorCode rather than written as a number, so the
        // check keeps matching that enum's value.
        assertEquals(List.of("onInitializationFailed(CXError(code=" + CloudXErrorCode.getADAPTER_INVALID_SERVER_EXTRAS()
                + ", message=Digital Turbine app ID is null or empty, cause=null))"), dt.calls);

        // A US privacy string that opts out of sale reaches Unity Ads through its privacy handler.
        AmazonMediator.setDataSharingConsentStatus("1YYN");
        // Up to 300 steps of 10 ms are allowed for the privacy change to reach Unity Ads, which
        // happens asynchronously.
        await(() -> console.toString().contains("privacy.consent"), 300);
        assertTrue(console.toString().contains("[Unity Ads stand-in] metadata {privacy.consent=false}"));
    }
}
