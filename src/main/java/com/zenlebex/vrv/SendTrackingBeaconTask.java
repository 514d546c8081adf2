/*
 * Sends a tracking request in the background and discards the response body. doInBackground
 * applies the same advertising-id fields as the ad fetch, builds a connection with proxy flag 7
 * and runs it through HttpRequestHelper. The inner handler and the catches record any failure as
 * an AdError in the task's error field. Nothing is passed back to a caller.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenlebex.AdSdk;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLConnection;

class SendTrackingBeaconTask extends AsyncTask<VAdRequest, Void, Void> {
    private static final String TAG = SendTrackingBeaconTask.class.getSimpleName();
    private final String baseTrackingUrl;
    private final String requestId;
    private ConnectionHelper.ConnectionParams connectionParams;
    private AdError error;
    private final WeakReference<Context> contextRef;

    SendTrackingBeaconTask(String baseUrl, String requestId, Context context) {
        this.baseTrackingUrl = baseUrl;
        this.requestId = requestId;
        this.contextRef = new WeakReference(context);
        ConnectionHelper.ConnectionParams params = new ConnectionHelper.ConnectionParams();
        // Flag 7 is fixed here, and setConnectionParams reapplies it.
        params.proxyFlag = 7;
        this.connectionParams = params;
    }

    protected Void doInBackground(VAdRequest... params) {
        VAdRequest verizonVAdRequest = params[0];
        // When the Context has been collected, no request is made and a NETWORK_ERROR with an
        // empty exception is recorded.
        Context contextPapam = this.contextRef.get();
        if (contextPapam != null) {
            try {
                // With an advertising id present, it is sent with "gr" when limit-tracking is on,
                // else "g"; without one, the id is cleared and "v" is sent.
                if (!TextUtils.isEmpty(AdSdk.getDeviceInfo().getAdvertisingId())) {
                    verizonVAdRequest.setUi(AdSdk.getDeviceInfo().getAdvertisingId());
                    verizonVAdRequest.setUis(AdSdk.getDeviceInfo().limitTracking() ? "gr" : "g");
                } else {
                    verizonVAdRequest.setUi(null);
                    verizonVAdRequest.setUis("v");
                }
                HttpURLConnection connection = verizonVAdRequest.createRequest(this.baseTrackingUrl, this.requestId, this.connectionParams, contextPapam);
                HttpRequestHandlerImpl handlerImpl = new HttpRequestHandlerImpl();
                new HttpRequestHelper(handlerImpl, connection).doRequest();
            } catch (IOException ioException) {
                this.error = new AdError(AdError.Error.NETWORK_ERROR, ioException);
            } catch (Exception e) {
                this.error = new AdError(AdError.Error.INVALID_REQUEST, e);
            }
        } else {
            this.error = new AdError(AdError.Error.NETWORK_ERROR, new Exception());
        }
        return null;
    }


    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isCancelled()) {
        }
    }

    /**
     * Changes the passed params object itself, overwriting the caller's proxy flag with 7; unlike
     * GetAdsTask, this method is not synchronized.
     */
    void setConnectionParams(ConnectionHelper.ConnectionParams params) {
        this.connectionParams = params;
        this.connectionParams.proxyFlag = 7;
    }

    private class HttpRequestHandlerImpl implements HttpRequestHelper.HttpRequestHandler {
        private HttpRequestHandlerImpl() {
        }

        /**
         * A successful beacon needs nothing read, and the helper closes the connection afterwards.
         */
        @Override
        public void onResponseSuccessful(URLConnection con) {
        }

        /**
         * Both status-based failures record an error with no cause: 204 and 205 as BAD_RESPONSE
         * here, other non-2xx codes as INVALID_REQUEST below.
         */
        @Override
        public void onBadResponse(URLConnection con, Exception e) {
            SendTrackingBeaconTask.this.error = new AdError(AdError.Error.BAD_RESPONSE, null);
        }

        @Override
        public void onInvalidRequest(URLConnection con, Exception e) {
            SendTrackingBeaconTask.this.error = new AdError(AdError.Error.INVALID_REQUEST, null);
        }

        @Override
        public void onCanceled(Exception e) {
            SendTrackingBeaconTask.this.error = new AdError(AdError.Error.CANCELED, e);
        }
    }
}
