/*
 * Checks that in-app purchases tracked through UnityAdsManager reach Tapjoy only while the
 * activity is started. The purchase made between stop and restart leaves no Tapjoy line, and the
 * expected JSON shows how the price and identifiers are passed on.
 */
package com.cydero.unity.ads;

import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsPurchaseTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void purchasesReachTapjoyWhileTheGameIsStarted() {
        ActivityController<WofUnityActivity> controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        UnityAdsManager.init(false);
        // The price is given in cents: 499 becomes "$4.99" and 4990000 micros, that is, cents
        // times 10,000.
        UnityAdsManager.trackIap("order-1", "coins_100", 499, "USD");
        controller.pause().stop();
        // order-2 is tracked while the activity is stopped, and the expected list has no line for
        // it.
        UnityAdsManager.trackIap("order-2", "coins_100", 499, "USD");
        controller.restart().resume();
        // After restart, 1999 becomes "$19.99" and 19990000 micros in the same way.
        UnityAdsManager.trackIap("order-3", "coins_500", 1999, "EUR");

        assertEquals(List.of(
                "{\"productId\":\"order-1\",\"type\":\"inapp\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,"
                        + "\"price_currency_code\":\"USD\",\"title\":\"coins_100\",\"description\":\"\"}",
                "{\"productId\":\"order-3\",\"type\":\"inapp\",\"price\":\"$19.99\",\"price_amount_micros\":19990000,"
                        + "\"price_currency_code\":\"EUR\",\"title\":\"coins_500\",\"description\":\"\"}"),
                lines(unity, "[Tapjoy stand-in] track purchase "));
    }
}
