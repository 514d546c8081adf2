// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): the
// bidder token, one random token per run.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

import standin.StandInAd;

public final class BidderTokenProvider {
    private static final String token = UUID.randomUUID().toString();

    public static String getBidderToken(Context context) {
        StandInAd.log("Meta", "bidder token");
        return token;
    }
}
