// Stand-in for the Nefta SDK's names of its logic values (see AdSdk).
package unnamed;

public class LogicNames {
    public static String nameOf(int logic) {
        return logic == 1 ? "Unset" : logic == 2 ? "Optimized" : "NotOptimized";
    }
}
