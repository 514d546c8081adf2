// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): why a load
// or show failed, with Meta's code (the stand-in gives 1001, no fill).
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
