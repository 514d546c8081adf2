package unnamed;

import android.app.Activity;

import com.tapjoy.Tapjoy;

/**
 * Activity tasks: kind 1 tells Tapjoy that the activity started, 0 that it stopped.
 */
public class ActivityRunnable implements Runnable {
    private final Activity activity;
    private final int kind;

    public ActivityRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            Tapjoy.onActivityStart(activity);
        } else if (kind == 0) {
            Tapjoy.onActivityStop(activity);
        }
    }
}
