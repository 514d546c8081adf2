// Stand-in for MAX's ad-view callbacks (see ../sdk/AppLovinSdk.java).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
