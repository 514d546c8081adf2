/*
 * Checked exception whose message and cause both pass straight to Exception.
 */
package unnamed;

public final class WrappedException2 extends Exception {
    public WrappedException2(String message, Throwable cause) {
        super(message, cause);
    }
}
