/*
 * Describes an ad failure: an Error category, an optional underlying Throwable, and tracking
 * parameters that callers attach later through the IAdTrackParams setter.
 */
package com.zenlebex.vrv;

import java.util.Map;

public class AdError implements IAdTrackParams
{
    public enum Error
    {
        NETWORK_ERROR,
        BAD_RESPONSE,
        INVALID_REQUEST,
        CANCELED //Request canceled
    }
    private final Error error;
    private final Throwable cause;
    private Map<String, String> adTrackParams;

    public AdError( Error error, Throwable cause) {
        this.error = error;
        this.cause = cause;
    }

    @Override
    public void setAdTrackParams(Map<String, String> adTrackParams)
    {
        this.adTrackParams = adTrackParams;
    }
    @Override
    public Map<String, String> getAdTrackParams()
    {
        return this.adTrackParams;
    }

    public Throwable getCause()
    {
        return this.cause;
    }

    public Error getError()
    {
        return this.error;
    }

    @Override
    public String toString()
    {
        // Prints the category, then the cause's message in brackets, for example NETWORK_ERROR,
        // cause: [timeout]; when there is no cause it prints unknown].
        String str;
        if (this.error == null) {
            return "Unknown AdCel Error";
        }
        str = this.error.toString() + ", cause: [";
        return str + (this.cause == null ? "unknown]" : this.cause.getMessage() + "]");
    }
}
