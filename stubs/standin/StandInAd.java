// Shared by the ad-network stand-ins in stubs/ (ad networks are not rebuilt here; see README): the
// short delay after which a stand-in answers on the main looper, its log line, and the plain
// full-screen view it shows for an ad. The start script's `back` closes that view and `click`
// clicks it.
package standin;

import android.app.Activity;
import android.app.Dialog;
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
        TextView view = new TextView(activity);
        view.setText(network + " ad\n" + adUnitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 60, 120));
        if (onClick != null) view.setOnClickListener(clicked -> onClick.run());
        dialog.setContentView(view);
        dialog.setOnDismissListener(dismissed -> onDismiss.run());
        dialog.show();
        return dialog;
    }
}
