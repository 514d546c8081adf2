// Stand-in for the Tapjoy SDK's task runner (Tapjoy's own code, which the game's TapjoyMediator
// calls; see com/tapjoy/Tapjoy.java): runs a task on the core's thread.
package unnamed;

public class TaskRunner {
    public static void execute(Runnable task) {
        SdkCore.instance.executor.execute(task);
    }
}
