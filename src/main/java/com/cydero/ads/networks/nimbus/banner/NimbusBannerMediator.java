package com.cydero.ads.networks.nimbus.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.networks.nimbus.NimbusMediator;
import com.cydero.ads.utils.CreativeUtils;
import com.unity3d.player.UnityPlayer;

import unnamed.AdController;
import unnamed.AdRequest;

/**
 * Holds one banner at a time in static state, in a FrameLayout over the Unity activity. The SDK
 * renders the banner into that layout; the layout shows once the banner has rendered. Unity's calls
 * run on the UI thread.
 */
public class NimbusBannerMediator {
    private static final double LOAD_TIME_OUT_SECONDS = 5.0;
    private static IAdViewEventsListener bannerEventsListener;
    private static FrameLayout bannerLayout;
    private static AdController nimbusAdController;
    private static boolean bannerDismissed = true;

    /**
     * Replaces the current banner, if any. The request asks for one banner-sized creative.
     */
    public static void loadBanner(String placementName) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            destroyBanner();
            bannerDismissed = false;
            FrameLayout layout = getBannerLayout();
            layout.setVisibility(View.GONE);
            // A banner rendered after a hide was never taken by the mediator: drop it too.
            layout.removeAllViews();
            AdRequest adRequest = AdRequest.createBanner(placementName);
            adRequest.sizes = NimbusMediator.createEndCard(CreativeUtils.getBannerWidth(), CreativeUtils.getBannerHeight());
            adRequest.request.slots[0].video = null;
            NimbusMediator.getNimbusAdManager().showAd(adRequest, layout, new NimbusBannerAdListener(LOAD_TIME_OUT_SECONDS, bannerEventsListener));
        });
    }

    /**
     * Destroys the banner; events of the request still out are dropped.
     */
    public static void hideBanner() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            bannerDismissed = true;
            destroyBanner();
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The duration is in seconds.
     */
    public static void fadeInBanner(float duration) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (nimbusAdController != null) {
                bannerLayout.setAlpha(0.0f);
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.animate().alpha(1.0f).setDuration((long) (duration * 1000));
            }
        });
    }

    public static void fadeOutBanner(float duration) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (nimbusAdController != null) {
                bannerLayout.setAlpha(1.0f);
                bannerLayout.animate().alpha(0.0f).setDuration((long) (duration * 1000))
                        .withEndAction(() -> bannerLayout.setVisibility(View.GONE));
            }
        });
    }

    /**
     * The banner fills the activity less these margins, in pixels.
     */
    public static void setBannerLayout(int marginTop, int marginBottom, int marginLeft, int marginRight) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            FrameLayout layout = getBannerLayout();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            layout.setLayoutParams(params);
        });
    }

    public static boolean isBannerDismissed() {
        return bannerDismissed;
    }

    public static void setNimbusAdController(AdController adController) {
        nimbusAdController = adController;
    }

    public static void showBanner() {
        bannerLayout.setAlpha(1.0f);
        bannerLayout.setVisibility(View.VISIBLE);
    }

    public static void destroyBanner() {
        if (nimbusAdController != null) {
            nimbusAdController.destroy();
            nimbusAdController = null;
        }
    }

    public static void setBannerEventsListener(IAdViewEventsListener listener) {
        bannerEventsListener = listener;
    }

    private static FrameLayout getBannerLayout() {
        Activity activity = UnityPlayer.currentActivity;
        if (bannerLayout == null || bannerLayout.getContext() != activity) {
            bannerLayout = new FrameLayout(activity);
            activity.addContentView(bannerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return bannerLayout;
    }
}
