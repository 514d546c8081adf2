// Stand-in for MAX's revenue callback (see ../sdk/AppLovinSdk.java).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
