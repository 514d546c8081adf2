/*
 * mz0 subclass that hands an integer code and its causing Exception to the parent.
 */
package unnamed;

public final class WrappedException extends mz0 {

    public WrappedException(final int code, final Exception cause) {
        super(code, cause);
    }
}
