// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README): a
// loaded native ad's assets, the network's name and the bid's markup, with the shared plain ad
// view as its media; registering its views counts an impression and makes them take clicks.
package com.fyber.inneractive.sdk.external;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import standin.StandInAd;

public class NativeAdContent {
    private final InneractiveAdSpot spot;
    private final NativeAdUnitController controller;
    private View mediaView;

    NativeAdContent(InneractiveAdSpot spot, NativeAdUnitController controller) {
        this.spot = spot;
        this.controller = controller;
    }

    public String getAdTitle() {
        return "Fyber";
    }

    public String getAdDescription() {
        return spot.markup();
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Uri getAppIcon() {
        return null;
    }

    public View getMediaView() {
        if (mediaView == null) mediaView = StandInAd.view(UnityPlayer.currentActivity, "Fyber", spot.markup(), null);
        return mediaView;
    }

    public Float getMediaAspectRatio() {
        return null;
    }

    public Float getRating() {
        return null;
    }

    public void registerViewsForInteraction(ViewGroup container, View media, ImageView clickable, List<View> clickables) {
        StandInAd.log("Fyber", "register native markup=" + spot.markup());
        for (View view : clickables) view.setOnClickListener(clicked -> controller.getEventsListener().onAdClicked(spot));
        controller.impression(controller.getEventsListener());
    }
}
