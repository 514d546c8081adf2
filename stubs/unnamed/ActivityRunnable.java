// Stand-in for a Tapjoy SDK task with an activity (Tapjoy's own code, which the game's
// TapjoyMediator submits; see com/tapjoy/Tapjoy.java): kind 1 tells Tapjoy that the activity
// started, 0 that it stopped.
package unnamed;

import android.app.Activity;

import com.tapjoy.Tapjoy;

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
