/*
 * Fetches an ad response in the background and reports it to a listener on the main thread.
 * doInBackground fills the request's user-id fields, then doRequest builds an HttpURLConnection
 * from the request and hands it to HttpRequestHelper. The helper's callbacks on the inner handler
 * store either a parsed VAdResponse or an AdError in this task's fields. onPostExecute reads those
 * fields, not its argument, to choose onAdError, onNoAdReturned or onAdLoaded. The pending
 * connection is shared with cancelTask and onCancelled under the task's monitor, so a cancel can
 * disconnect a request that is still blocking.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenlebex.AdSdk;
import com.zenlebex.utils.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

class GetAdsTask extends AsyncTask<VAdRequest, Void, VAdResponse> {

    private static final String TAG = GetAdsTask.class.getSimpleName();

    private final String baseUrl;

    private final String requestId;

    /**
     * Held weakly so a queued or running task does not keep a Context alive; a cleared reference
     * makes doRequest fail and skips the user-id step in doInBackground.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Connection in flight; doRequest writes it under the task's monitor, and cancelTask and
     * onCancelled read it under that monitor from the main thread.
     */
    private volatile HttpURLConnection pendigConnection = null;

    private final VAdListener listener;

    /**
     * Set by the handler callbacks or by the catches in doInBackground; a non-null value makes
     * onPostExecute report an error whatever the response holds.
     */
    private AdError error;

    /**
     * Volatile because onCancelled sets it on the main thread and onPostExecute checks it.
     */
    private volatile boolean canceled = false;

    private VAdResponse vAdResponse;

    private ConnectionHelper.ConnectionParams connectionParams;

    private NetworkSession session = null;

    GetAdsTask(String baseUrl, String requestId, VAdListener listener, Context context) {
        this.baseUrl = baseUrl;
        this.requestId = requestId;
        this.listener = listener;
        this.contextRef = new WeakReference(context);
        ConnectionHelper.ConnectionParams params = new ConnectionHelper.ConnectionParams();
        // Each task starts with proxy flag 2, and setConnectionParams reapplies the same value.
        params.proxyFlag = 2;
        this.connectionParams = params;
    }

    private VAdResponse doRequest(VAdRequest request) throws Exception {
        HttpURLConnection connection;
        synchronized (this) {
            // The context lookup and connection creation share the task's lock with cancelTask, so
            // a cancel sees either no connection yet or the one about to be used.
            Context context = this.contextRef.get();
            if (context == null) {
                // A collected Context ends the request here; this plain Exception reaches the
                // generic catch in doInBackground and becomes a BAD_RESPONSE error.
                throw new Exception();
            }
            NetworkSession.getNetworkType(context);
            connection = this.pendigConnection = request.createRequest(this.baseUrl, this.requestId, this.connectionParams, context);
        }
        HttpRequestHandlerImpl handler = this.new HttpRequestHandlerImpl();
        // Runs synchronously on this background thread; the helper closes and disconnects the
        // connection in its finally block, and results land in vAdResponse or in the handler's
        // exception.
        new HttpRequestHelper(handler, connection).doRequest();
        NetworkSession session = this.session;
        if (session != null) {
            try {
                session.endSession();
            } catch (Exception e) {
            }
        }
        // Rethrowing lets doInBackground map the exception to an AdError, which overwrites any
        // error a callback already set: a 204 stored BAD_RESPONSE with a null cause, and the
        // rethrown plain Exception replaces it with BAD_RESPONSE carrying that exception.
        Exception e2 = handler.getException();
        if (e2 == null) {
            return this.vAdResponse;
        }
        throw e2;
    }

    /**
     * Copies the request-id and network-id response headers into the target's tracking map under
     * the keys "r" and "adnet". Header read failures are ignored, and nothing is set when both
     * headers are empty, so existing parameters are not replaced by an empty map. Example: only a
     * request-id header of "abc" gives {r=abc}.
     */
    private void handleAdTrackParams(URLConnection connection, IAdTrackParams adTrackParams) {

        if (connection != null && adTrackParams != null) {
            String requestId = null;
            String networkId = null;
            try {
                requestId = ConnectionHelper.getHeaderField(connection, "x-vrv-request-id");
            } catch (Exception e) {
            }
            try {
                networkId = ConnectionHelper.getHeaderField(connection, "x-vrv-network-id");
            } catch (Exception e2) {
            }
            Map<String, String> adTrackMap = new HashMap();
            if (!TextUtils.isEmpty(requestId)) {
                adTrackMap.put("r", requestId);
            }
            if (!TextUtils.isEmpty(networkId)) {
                adTrackMap.put("adnet", networkId);
            }
            if (!adTrackMap.isEmpty()) {
                adTrackParams.setAdTrackParams(adTrackMap);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Runs on the main thread after cancel. Closing the input stream and disconnecting unblock
        // a read still running in the background, and each path tries disconnect even when closing
        // the stream fails.
        synchronized (this) {
            this.canceled = true;
            if (this.pendigConnection != null) {
                try {
                    if (this.pendigConnection.getInputStream() != null) {
                        this.pendigConnection.getInputStream().close();
                    }
                    try {
                        this.pendigConnection.disconnect();
                    } catch (Exception e) {
                        Logger.d(TAG, "GetAdsTask-onCancelled, disconnect: " + e.getMessage());
                    }
                } catch (Exception e2) {
                    Logger.d(TAG, "GetAdsTask-onCancelled: " + e2.getMessage());
                    try {
                        this.pendigConnection.disconnect();
                    } catch (Exception e22) {
                        Logger.d(TAG, "GetAdsTask-onCancelled, disconnect: " + e22.getMessage());
                    }
                } catch (Throwable th) {
                    try {
                        this.pendigConnection.disconnect();
                    } catch (Exception e3) {
                        Logger.d(TAG, "GetAdsTask-onCancelled, disconnect: " + e3.getMessage());
                    }
                    throw th;
                }
                // Cleared so a later cancelTask does not act on this closed connection.
                this.pendigConnection = null;
            }
        }
        super.onCancelled();
    }

    /**
     * Only the first request is used. While the Context is alive, the advertising id is attached
     * with "gr" or "g" according to the limit-tracking flag, or cleared with "v" when there is no
     * id. Every thrown exception becomes an AdError: an IOException as NETWORK_ERROR, anything
     * else as BAD_RESPONSE. Tracking headers are then copied onto that error, and the method
     * returns null.
     */
    protected VAdResponse doInBackground(VAdRequest... params) {
        VAdRequest verizonVAdRequest = params[0];
        Context contextPapam = this.contextRef.get();
        if (contextPapam != null) {
            if (!TextUtils.isEmpty(AdSdk.getDeviceInfo().getAdvertisingId())) {
                verizonVAdRequest.setUi(AdSdk.getDeviceInfo().getAdvertisingId());
                verizonVAdRequest.setUis(AdSdk.getDeviceInfo().limitTracking() ? "gr" : "g");
            } else {
                verizonVAdRequest.setUi(null);
                verizonVAdRequest.setUis("v");
            }
        }
        try {
            return doRequest(verizonVAdRequest);
        } catch (IOException ioException) {
            AdError error = new AdError(AdError.Error.NETWORK_ERROR, ioException);
            this.error = error;
            synchronized (this) {
                handleAdTrackParams(this.pendigConnection, this.error);
            }
        } catch (XmlPullParserException parseException) {
            AdError error2 = new AdError(AdError.Error.BAD_RESPONSE, parseException);
            this.error = error2;
            synchronized (this) {
                handleAdTrackParams(this.pendigConnection, this.error);
            }
        } catch (Exception e) {
            AdError error3 = new AdError(AdError.Error.BAD_RESPONSE, e);
            this.error = error3;
            synchronized (this) {
                handleAdTrackParams(this.pendigConnection, this.error);
            }
        }
        return null;
    }

    /**
     * Reads the fields set in the background: an error wins; otherwise the response's isEmpty
     * decides between the no-ad and loaded callbacks. AsyncTask calls onCancelled instead of this
     * after a cancel, and the canceled flag guards the same case.
     */
    protected void onPostExecute(VAdResponse vAdResponse) {
        super.onPostExecute(vAdResponse);
        if (!this.canceled) {
            if (this.error != null) {
                this.listener.onAdError(this.error);
            } else if (this.vAdResponse.isEmpty()) {
                this.listener.onNoAdReturned(this.vAdResponse);
            } else {
                this.listener.onAdLoaded(this.vAdResponse);
            }
            Context context = this.contextRef.get();
        }
    }

    /**
     * Takes the task's lock because doRequest reads the params under it; the caller's proxy flag
     * on the passed object is overwritten with 2.
     */
    synchronized void setConnectionParams(ConnectionHelper.ConnectionParams params) {
        this.connectionParams = params;
        this.connectionParams.proxyFlag = 2;
    }

    /**
     * Besides AsyncTask.cancel, disconnects any pending connection at once, so a blocking read on
     * the background thread can be cut short.
     */
    void cancelTask(boolean interrupt) {
        cancel(interrupt);
        synchronized (this) {
            if (this.pendigConnection != null) {
                this.pendigConnection.disconnect();
            }
        }
    }

    private class HttpRequestHandlerImpl implements HttpRequestHelper.HttpRequestHandler {
        private Exception exception;

        private HttpRequestHandlerImpl() {
        }

        /**
         * Any content type other than exactly "text/plain", including a missing one, is parsed
         * into a fresh VAdResponse; a "text/plain" body leaves it unparsed. A zero Content-Length
         * also copies tracking headers onto the response. Parse failures are kept as the exception
         * that doRequest rethrows.
         */
        public void onResponseSuccessful(URLConnection con) {
            GetAdsTask.this.vAdResponse = new VAdResponse();
            String contentType = con.getContentType();
            if (contentType == null || !"text/plain".equals(contentType)) {
                try {
                    GetAdsTask.this.vAdResponse.parse(con);
                    if (con.getContentLength() == 0) {
                        synchronized (this) {
                            GetAdsTask.this.handleAdTrackParams(GetAdsTask.this.pendigConnection, GetAdsTask.this.vAdResponse);
                        }
                    }
                } catch (Exception e) {
                    this.exception = e;
                }
            }
        }

        /**
         * Reached for 204 and 205 codes.
         */
        public void onBadResponse(URLConnection con, Exception e) {
            this.exception = e;
            GetAdsTask.this.error = new AdError(AdError.Error.BAD_RESPONSE, null);
            synchronized (this) {
                GetAdsTask.this.handleAdTrackParams(GetAdsTask.this.pendigConnection, GetAdsTask.this.error);
            }
        }

        /**
         * Reached for non-2xx codes such as 404; unlike onBadResponse, no tracking headers are
         * copied.
         */
        public void onInvalidRequest(URLConnection con, Exception e) {
            this.exception = e;
            GetAdsTask.this.error = new AdError(AdError.Error.INVALID_REQUEST, null);
        }

        /**
         * Any exception while reading the response lands here. Because doRequest rethrows it,
         * doInBackground replaces CANCELED with NETWORK_ERROR for an IOException,
         * InterruptedIOException included, and with BAD_RESPONSE otherwise.
         */
        public void onCanceled(Exception e) {
            this.exception = e;
            GetAdsTask.this.error = new AdError(AdError.Error.CANCELED, e);
        }

        public Exception getException() {
            return this.exception;
        }
    }
}
