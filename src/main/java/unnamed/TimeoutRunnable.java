package unnamed;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

/**
 * Posted by the ANR test: logs how long after the start it ran and takes the test's toast down.
 */
public final class TimeoutRunnable implements Runnable {
    public final long startTimeMillis;
    public final Toast toast;
    public final Handler handler;

    public TimeoutRunnable(long startTimeMillis, Toast toast, Handler handler) {
        this.startTimeMillis = startTimeMillis;
        this.toast = toast;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Log.d("WofUnityActivity", "ANR test: " + (System.currentTimeMillis() - startTimeMillis) + " ms since start");
        toast.cancel();
    }
}
