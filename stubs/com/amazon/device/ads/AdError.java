// Stand-in for APS's error (see AdRegistration).
package com.amazon.device.ads;

public class AdError {
    /**
     * Only NO_FILL exists here, unlike APS's fuller enum.
     */
    public enum ErrorCode { NO_FILL }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
