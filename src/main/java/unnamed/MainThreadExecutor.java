/*
 * Single-instance Executor that queues each command on a main-looper Handler, so commands run
 * later on the main thread, even when submitted from it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
   INSTANCE;

   public static final Handler handler = new Handler(Looper.getMainLooper());

   @Override
   public final void execute(Runnable command) {
      handler.post(command);
   }

       MainThreadExecutor() {
       }
}
