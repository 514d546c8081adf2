package com.cydero.ads.cloudx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.ads.networks.amazon.AmazonMediator;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;

/** The CloudX SDK's start with the network bidders of examples/cloudx/networks.json. */
public class CloudXNetworksInitTest extends CloudXGame {
    @Rule
    public final UnityMessages console = new UnityMessages();

    @Override
    String config() {
        return "examples/cloudx/networks.json";
    }

    @Test
    public void initStartsEachNetworkWithAnInitializerAndPrivacyReachesUnityAds() throws Exception {
        assertEquals("OnInitializationSucceeded()", mediator.last());
        String started = console.toString();
        assertTrue(started.contains("[Unity Ads stand-in] initialize game=wof-unity-game"));
        assertTrue(started.contains("[Vungle stand-in] init app=wof-vungle-app"));
        assertTrue(started.contains("[Moloco stand-in] initialize key=wof-moloco-key"));
        assertTrue(started.contains("[InMobi stand-in] init account=wof-inmobi-account"));
        // Meta's adapter has no initializer: the SDK starts nothing of it.
        assertFalse(started.contains("[Meta stand-in]"));

        // A US privacy string that opts out of sale reaches Unity Ads through its privacy handler.
        AmazonMediator.setDataSharingConsentStatus("1YYN");
        await(() -> console.toString().contains("privacy.consent"), 300);
        assertTrue(console.toString().contains("[Unity Ads stand-in] metadata {privacy.consent=false}"));
    }
}
