// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README):
// an ad spot, whose load of a bid's markup answers on the main looper after a short delay (an ad
// for non-empty markup, the SDK's no-fill error otherwise); its first unit controller shows the ad.
package com.fyber.inneractive.sdk.external;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAd;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    public interface NativeAdRequestListener extends RequestListener {
        void onInneractiveSuccessfulNativeAdRequest(InneractiveAdSpot spot, NativeAdContent content);

        @Override
        default void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot) {
        }
    }

    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private RequestListener listener;
    private String markup;
    private boolean ready;

    public void addUnitController(InneractiveUnitController controller) {
        controller.spot = this;
        controllers.add(controller);
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void loadAd(String markup) {
        StandInAd.log("Fyber", "load markup=" + markup);
        this.markup = markup;
        StandInAd.later(() -> {
            if (listener == null) return;
            ready = !markup.isEmpty() && !controllers.isEmpty();
            if (!ready) {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else if (listener instanceof NativeAdRequestListener) {
                ((NativeAdRequestListener) listener).onInneractiveSuccessfulNativeAdRequest(this, ((NativeAdUnitController) controllers.get(0)).content());
            } else {
                listener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return ready ? controllers.get(0) : null;
    }

    /** The loaded bid's markup, which the shown ad names. */
    String markup() {
        return markup;
    }

    /** The loaded ad is used up. */
    void shown() {
        ready = false;
    }

    public void destroy() {
        StandInAd.log("Fyber", "destroy spot");
        listener = null;
        ready = false;
    }
}
