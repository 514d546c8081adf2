// Stand-in for the Tapjoy SDK's placement (see Tapjoy.java): a request answers on the main looper
// with content for a non-empty placement name and the no-fill error otherwise; a show puts the
// stand-in's full-screen view over the activity in front, which `back` dismisses. The state of a
// placement name is its core placement, `a` (unnamed.PlacementConfig).
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import standin.StandInAd;
import unnamed.PlacementConfig;
import unnamed.PlacementRegistry;

public class TJPlacement {
    public final PlacementConfig a;
    private final TJPlacementListener listener;

    public TJPlacement(PlacementConfig core, TJPlacementListener listener) {
        a = core;
        this.listener = listener;
    }

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this(PlacementRegistry.getPlacement(name, false), listener);
    }

    public String getName() {
        return a.name;
    }

    public TJPlacementListener getListener() {
        return listener;
    }

    public boolean isContentAvailable() {
        return a.m;
    }

    public boolean isContentReady() {
        return a.n;
    }

    public void requestContent() {
        StandInAd.log(Tapjoy.NETWORK, "request placement=" + a.name);
        StandInAd.later(() -> {
            if (TextUtils.isEmpty(a.name)) {
                listener.onRequestFailure(this, new TJError(204, "No fill"));
                return;
            }
            a.m = true;
            listener.onRequestSuccess(this);
            a.n = true;
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        if (!a.n) {
            StandInAd.log(Tapjoy.NETWORK, "show placement=" + a.name + ": no content ready");
            return;
        }
        StandInAd.log(Tapjoy.NETWORK, "show placement=" + a.name);
        a.m = false;
        a.n = false;
        StandInAd.show(UnityPlayer.currentActivity, Tapjoy.NETWORK, a.name, () -> listener.onClick(this), () -> listener.onContentDismiss(this));
        listener.onContentShow(this);
    }
}
