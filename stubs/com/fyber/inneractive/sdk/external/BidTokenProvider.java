// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README):
// the bidder token, one random token per run.
package com.fyber.inneractive.sdk.external;

import java.util.UUID;

import standin.StandInAd;

public class BidTokenProvider {
    private static final String token = UUID.randomUUID().toString();

    public static String getBidderToken() {
        StandInAd.log("Fyber", "bidder token");
        return token;
    }
}
