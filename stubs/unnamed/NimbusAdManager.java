// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): requests an ad
// for a request's position and answers on the main looper after a short delay: an ad for a
// non-empty position once the SDK has started, the SDK's error otherwise.
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.function.Consumer;

import standin.StandInAd;

public final class NimbusAdManager {
    /** A full-screen ad: the listener gets the response, and the app shows it later. */
    public void requestAd(Activity activity, AdRequest request, NimbusAdResponseListener listener) {
        request(request, listener, listener::onAdResponse);
    }

    /** An inline ad: rendered into the container as soon as it comes, with the listener on it. */
    public <L extends NimbusAdResponseListener & NimbusAdEventListener> void showAd(AdRequest request, ViewGroup container, L listener) {
        request(request, listener, response -> {
            listener.onAdResponse(response);
            AdController controller = new AdController(response, null, container);
            controller.listeners.add(listener);
            listener.onAdRendered(controller);
            controller.start();
        });
    }

    private static void request(AdRequest request, NimbusAdResponseListener listener, Consumer<AdResponse> answer) {
        AdSlot slot = request.request.slots[0];
        StringBuilder line = new StringBuilder("request position=").append(request.adUnitId)
                .append(" size=").append(request.sizes[0].width).append('x').append(request.sizes[0].height);
        if (slot.banner != null) line.append(" floor=").append(slot.banner.floorPrice);
        if (slot.video != null) {
            line.append(" video floor=").append(slot.video.floorPrice)
                    .append(" duration=").append(slot.video.minDuration).append('-').append(slot.video.maxDuration);
        }
        if (!slot.providerInfo.values.isEmpty()) line.append(" keywords=").append(slot.providerInfo.values);
        StandInAd.log("Nimbus", line.toString());
        StandInAd.later(() -> {
            if (NimbusConfig.application == null) {
                listener.onError(new NimbusError(NimbusError.ErrorType.APP, "Nimbus is not initialized"));
            } else if (request.adUnitId.isEmpty()) {
                listener.onError(new NimbusError(NimbusError.ErrorType.REQUEST, "No ad for position \"\""));
            } else {
                answer.accept(new AdResponse(request));
            }
        });
    }
}
