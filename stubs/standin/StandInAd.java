// Shared by the ad-network stand-ins in stubs/ (ad networks are not rebuilt here; see README): the
// short delay after which a stand-in answers on the main looper, its log line, and the plain
// full-screen view it shows for an ad (or the banner it puts in a layout). The start script's
// `back` closes that view and `click` clicks it.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class StandInAd {
    private StandInAd() {
    }

    /** Runs the answer on the main looper after a short delay, as a network's reply would come. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 100);
    }

    /** Prints one line for a call that would reach the network, e.g. "[MAX stand-in] load ...". */
    public static void log(String network, String line) {
        System.out.println("[" + network + " stand-in] " + line);
    }

    /** Shows the network's name and the ad unit id over the activity; onClick may be null. */
    public static Dialog show(Activity activity, String network, String adUnitId, Runnable onClick, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, network, adUnitId, onClick));
        dialog.setOnDismissListener(dismissed -> onDismiss.run());
        dialog.show();
        return dialog;
    }

    /**
     * The network's name and the ad unit id on a solid background, tagged "ad" (the start script's
     * `click` clicks a banner by it); onClick may be null.
     */
    public static TextView view(Context context, String network, String adUnitId, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(network + " ad\n" + adUnitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 60, 120));
        view.setTag("ad");
        if (onClick != null) view.setOnClickListener(clicked -> onClick.run());
        return view;
    }
}
