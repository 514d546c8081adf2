/*
 * Checks the older mediation rules. A banner waterfall tries its providers in order. An
 * incentivized load with no answer fails with TIMEOUT after exactly 30 seconds. An AdManagerImpl
 * with every format switched off answers each request with SYSTEM_UNINITIALIZED. Time is stepped
 * explicitly with MainLooper.run and a millisecond count, so posted callbacks and timers fire at
 * known points.
 */
package com.cydero.ads;

import static com.cydero.host.MainLooper.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.cydero.WofUnityActivity;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.banner.prebid.AppnexusPrebid;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.incentivized.interfaces.IncentivizedInvalidationListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.impls.AdManagerConfigImpl;
import com.cydero.ads.manager.impls.AdManagerImpl;
import com.cydero.ads.networks.appnexus.AppnexusConfig;
import com.cydero.ads.networks.mopub.MopubConfig;
import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.logging.enums.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyAdRulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and an
     * empty heard list.
     */
    private final Activity activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /**
     * Builds a MopubMediator whose banner unit id is the given string, with every other config
     * value fixed; the waterfall test passes an empty id for its first provider.
     */
    private static MopubMediator mopub(String bannerId) {
        return new MopubMediator(new MopubConfig(null, bannerId, null, "0"), new AppnexusPrebid(new AppnexusConfig("0")), new KeywordStore());
    }

    @Test
    public void bannerWaterfallMovesToTheNextProviderWhenOneFails() {
        // An anonymous subclass fills the providers list from its initializer: first the empty-id
        // provider, then one with a unit id, in waterfall order.
        com.cydero.ads.banner.mediators.BaseMediator mediator = new com.cydero.ads.banner.mediators.BaseMediator() {
            {
                providers.add(mopub(""));
                providers.add(mopub("banner-unit"));
            }
        };
        mediator.createBannerAd(activity, new BannerProviderListener() {
            @Override
            public void onBannerCreated(View bannerView, AdBanner adBanner) {
                heard.add("created");
            }

            @Override
            public void onBannerAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onBannerLoadFailed(AdBanner adBanner, AdFailureReason reason) {
                heard.add("failed " + reason);
            }

            @Override
            public void onBannerClicked() {
            }
        });
        // Lets 500 ms of posted work run, enough for both providers to get their turn.
        run(500);
        // The first provider has no fill: the caller hears of the second one's banner only.
        assertEquals(List.of("created", "created", "loaded"), heard);
    }

    /** A network that never answers. */
    private static class SilentProvider extends EmptyActivityLifecycleCallbacks implements IncentivizedAdProvider {
        public void invalidateIncentivized() {
        }

        public void loadIncentivized(Activity activity, String zoneID, IncentivizedProviderLoadListener listener) {
        }

        /**
         * Never ready and never calls its listener, so the load can only end through the
         * mediator's own timer.
         */
        public boolean isIncentivizedReady(String zoneID) {
            return false;
        }

        public void showIncentivized(Activity activity, String zoneID, IncentivizedProviderShowListener listener) {
        }

        public void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener listener) {
        }

        public AdNetwork network() {
            return AdNetwork.None;
        }
    }

    @Test
    public void aLoadThatGetsNoAnswerTimesOutAfterThirtySeconds() {
        com.cydero.ads.incentivized.mediators.BaseMediator mediator = new com.cydero.ads.incentivized.mediators.BaseMediator() {
        };
        // The single provider leaves the mediator nothing to fall back to before the timer fires.
        mediator.add(new SilentProvider());
        mediator.loadIncentivized(activity, "zone-1", new IncentivizedProviderLoadListener() {
            @Override
            public void onIncentivizedReady(String zoneID) {
                heard.add("ready " + zoneID);
            }

            @Override
            public void onFailure(String zoneID, AdFailureReason reason) {
                heard.add(reason + " " + zoneID);
            }
        });
        // At 29999 ms nothing has been reported; one more millisecond reaches 30000 and the
        // failure arrives as TIMEOUT with the zone id, which pins the limit to exactly 30 s.
        run(29999);
        assertEquals(List.of(), heard);
        run(1);
        assertEquals(List.of("TIMEOUT zone-1"), heard);
    }

    @Test
    public void aFormatSwitchedOffAnswersEveryCallWithAFailure() {
        // All five flags are false and every config is null, so each ad format is off.
        AdManagerImpl manager = new AdManagerImpl().init(activity.getApplication(),
                new AdManagerConfigImpl(false, false, false, false, false, null, null, null, null), new KeywordStore());
        manager.placeBannerAd(activity, new FrameLayout(activity), new BannerListener() {
            public void onBannerPlaced(AdBanner adBanner) {
                heard.add("placed");
            }

            public void onBannerLoaded() {
                heard.add("loaded");
            }

            public void onFailure(AdFailureReason reason) {
                heard.add("banner " + reason);
            }
        });
        manager.loadIncentivizedAd(activity, "zone-1", new IncentivizedLoadListener() {
            public void onIncentivizedReady(String zoneId) {
                heard.add("ready");
            }

            public void onFailure(String zoneId, AdFailureReason reason) {
                heard.add("incentivized " + reason);
            }
        });
        // Both failures are already in heard without running the looper, so a manager with formats
        // off answers synchronously, and it reports no incentivized ad as available.
        assertFalse(manager.isIncentivizedAvailable("zone-1"));
        assertEquals(List.of("banner SYSTEM_UNINITIALIZED", "incentivized SYSTEM_UNINITIALIZED"), heard);
    }
}
