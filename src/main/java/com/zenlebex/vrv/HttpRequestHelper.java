/*
 * Runs one HTTP exchange on an already built connection and reports the outcome through the
 * handler callback that the response code selects. If that step throws, the exception goes to
 * onCanceled. The response stream is then closed and the connection disconnected. doRequest blocks
 * the calling thread.
 */
package com.zenlebex.vrv;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class HttpRequestHelper {

    private static final String TAG = HttpRequestHelper.class.getSimpleName();

    public interface HttpRequestHandler {
        void onResponseSuccessful(URLConnection urlConnection);

        void onBadResponse(URLConnection urlConnection, Exception exception);

        void onInvalidRequest(URLConnection urlConnection, Exception exception);

        void onCanceled(Exception exception);
    }

    private final HttpURLConnection connection;

    private final HttpRequestHandler handler;

    public HttpRequestHelper(HttpRequestHandler handler, HttpURLConnection connection) {
        this.handler = handler;
        this.connection = connection;
    }

    /**
     * 204 and 205 carry no body and count as non-content; every other code counts as content here,
     * errors such as 500 included.
     */
    protected boolean isContentResponse(int responseCode) {
        if (responseCode == 204 || responseCode == 205) {
            return false;
        }
        return true;
    }

    public void doRequest() {
        try {
            int responseCode = this.connection.getResponseCode();
            if (isContentResponse(responseCode)) {
                // Example: 200 reaches onResponseSuccessful, 404 or 302 reaches onInvalidRequest,
                // and 204 reaches onBadResponse in the else branch.
                if (responseCode < 200 || responseCode >= 300) {
                    this.handler.onInvalidRequest(this.connection, new Exception("invalid request"));
                } else {
                    this.handler.onResponseSuccessful(this.connection);
                }
            } else {
                this.handler.onBadResponse(this.connection, new Exception("bad response"));
            }
        } catch (InterruptedIOException iioException) {
            this.handler.onCanceled(iioException);
        } catch (Exception e) {
            this.handler.onCanceled(e);
        } finally {
            // Cleanup runs after the callback returns, so a handler must finish reading the
            // connection inside its callback; an IOException here is swallowed.
            if (this.connection != null) {
                try {
                    if (this.connection.getInputStream() != null) {
                        this.connection.getInputStream().close();
                    }
                    this.connection.disconnect();
                } catch (IOException e2) {
                }
            }
        }
    }
}
