// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a failed request
// or ad, with its type.
package unnamed;

public final class NimbusError extends Exception {
    public enum ErrorType {
        /** The request got no ad. */
        REQUEST,
        /** The app used the SDK before starting it. */
        APP,
        NETWORK
    }

    public final ErrorType errorType;

    public NimbusError(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }
}
