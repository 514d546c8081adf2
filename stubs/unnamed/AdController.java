// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a shown ad. Full
// screen, it is the shared plain dialog: a click is a click, and closing it completes the ad and
// dismisses it. Inline (a banner), it is a plain view in its container; a click there is a click too.
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import standin.StandInAd;

public class AdController {
    public final Set<NimbusAdEventListener> listeners = new LinkedHashSet<>();
    private final AdResponse response;
    private final Activity activity;
    private final ViewGroup container;
    private Dialog dialog;
    private TextView banner;
    private boolean destroyed;

    AdController(AdResponse response, Activity activity, ViewGroup container) {
        this.response = response;
        this.activity = activity;
        this.container = container;
    }

    /** A media setting in percent; the stand-in plays no media. */
    public void setProgressPercent(int percent) {
    }

    public void start() {
        if (container == null) {
            StandInAd.log("Nimbus", "show position=" + response.position + " closeButtonDelay=" + NimbusConfig.closeButtonDelayMillis + "ms");
            dialog = StandInAd.show(activity, "Nimbus", response.position, () -> tell(AdEvent.CLICK), () -> {
                if (!destroyed) tell(AdEvent.COMPLETE);
                tell(AdEvent.DISMISS);
            });
        } else {
            StandInAd.log("Nimbus", "show position=" + response.position + " inline");
            banner = StandInAd.view(container.getContext(), "Nimbus", response.position, () -> tell(AdEvent.CLICK));
            container.addView(banner);
        }
        tell(AdEvent.IMPRESSION);
    }

    /** Closes a full-screen ad without completing it, or takes a banner out of its container. */
    public void destroy() {
        destroyed = true;
        if (dialog != null) dialog.dismiss();
        if (banner != null) container.removeView(banner);
    }

    private void tell(AdEvent event) {
        for (NimbusAdEventListener listener : new ArrayList<>(listeners)) listener.onAdEvent(event);
    }
}
