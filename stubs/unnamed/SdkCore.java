// Stand-in for the Tapjoy SDK's core (Tapjoy's own code, which the game's mediators call; see
// com/tapjoy/Tapjoy.java): its connector, a status the caller resets, and the thread its tasks run
// on.
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkCore {
    public static final SdkCore instance = new SdkCore();
    public final SdkConnect connector = new SdkConnect();
    public final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Tapjoy");
        thread.setDaemon(true);
        return thread;
    });
    public int status;
}
