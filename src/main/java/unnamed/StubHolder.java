/*
 * stub always throws a RuntimeException with the message "Stub!".
 */
package unnamed;

public abstract class StubHolder {
    public static void stub() {
        throw new RuntimeException("Stub!");
    }
}
