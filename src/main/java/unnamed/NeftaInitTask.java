/*
 * Runnable that does one of two jobs on an ad SDK object, chosen by kind. Kind 0 marks the SDK
 * active and registers it for activity lifecycle callbacks. Any other kind posts a JSON init
 * request with session, device and geo data and stores the raw response in preferences. It parses
 * that response into an InitResult and hands the result, possibly null, to the SDK under its lock
 * unless the SDK has been stopped. Exceptions in the request are caught and logged, so the
 * connection cleanup and the result hand-off still run.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public final class NeftaInitTask implements Runnable {
   public final int kind;
   public final AdSdk sdk;

   public NeftaInitTask(AdSdk sdk, int kind) {
      this.kind = kind;
      this.sdk = sdk;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         AdSdk sdk = this.sdk;
         sdk.setActive(true);
         ((Application)sdk.context.getApplicationContext()).registerActivityLifecycleCallbacks(sdk);
         return;
      }
      default: {
         AdSdk sdk = this.sdk;
         ReentrantLock lock = sdk.lock;
         SharedPreferences.Editor editor = sdk.preferencesEditor;
         ClientConfig clientConfig = sdk.clientConfig;
         SessionState session = sdk.session;
         JSONObject request = new JSONObject();
         // Stays null when the response code is an error or the request throws before parsing
         // finishes, so onInitResult then receives null.
         InitResult result = null;

         try {
            request.put("session_id", session.sessionId);
            request.put("device", sdk.getDeviceInfo());
            request.put("user_geo", sdk.getUserGeo());
            sdk.addAdTypeInfo(AdType2.Uninitialized, session.sessionId, request);
            // The pause time is sent only when positive, inside an ext object that addAdTypeInfo
            // may already have put in the request.
            if (session.pauseTime > 0L) {
               JSONObject ext;
               if (request.has("ext")) {
                  ext = request.getJSONObject("ext");
               } else {
                  ext = new JSONObject();
                  request.put("ext", ext);
               }

               ext.put("session_pause_time", session.pauseTime);
            }

            sdk.networkClient.getClass();
            HttpURLConnection connection = (HttpURLConnection)new URL("https://rtb.nefta.app/sdk/init").openConnection();
            connection.setRequestMethod("POST");
            HttpClient.applyHeaders(connection);
            connection.setDoOutput(true);
            connection.setConnectTimeout(HttpClient.CONNECT_TIMEOUT);
            connection.setReadTimeout(HttpClient.READ_TIMEOUT);
            // Kept on the SDK so the cleanup after the try block can disconnect it even when a
            // later step throws.
            sdk.connection = connection;
            OutputStream outputStream = connection.getOutputStream();
            String body = request.toString();
            AdSdk.logDebug("POST https://rtb.nefta.app/sdk/init: " + body);
            // Writing to the output stream sends the body; getResponseCode then waits for the
            // server's answer within the read timeout.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            outputStream.write(bytes, 0, bytes.length);
            int responseCode = sdk.connection.getResponseCode();
            // If the SDK stopped running during the call, the response is ignored and the result
            // carries only the session's current user id.
            if (!AdSdk.running) {
               result = new InitResult();
               result.userId = session.userId;
            } else if (responseCode != 200 && responseCode != 204) {
               String responseMessage = sdk.connection.getResponseMessage();
               if (responseMessage == null || responseMessage.isEmpty()) {
                  responseMessage = "/";
               }

               AdSdk.logError("POST /init error " + responseCode + ": " + responseMessage);
            } else {
               String response;
               // A 204 has no body, so parsing and the stored preference both get null.
               if (responseCode == 200) {
                  InputStream inputStream = sdk.connection.getInputStream();
                  BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                  StringBuilder builder = new StringBuilder();

                  while(true) {
                     String line = reader.readLine();
                     if (line == null) {
                        break;
                     }

                     builder.append(line);
                  }

                  response = builder.toString();
                  reader.close();
                  inputStream.close();
               } else {
                  response = null;
               }

               result = sdk.parseInitResponse(response, false);
               editor.putString("nefta.initResponsePref", response);
               editor.apply();
               // In debug mode a 204 replaces only the logged text with a note naming the appId,
               // or the clientId when appId is null; the preference was already written with the
               // real response.
               if (AdSdk.debugMode && responseCode == 204) {
                  response = clientConfig.appId != null
                          ? "Client for appId '" + clientConfig.appId + "' is not enabled on the platform"
                          : "Client '" + clientConfig.clientId + "' is not enabled on the platform";
               }

               String userId = session.userId;
               // hasUserId is true only for a non-null, non-empty user id, read after parsing has
               // run.
               AdSdk.hasUserId = userId != null && !userId.isEmpty();
               AdSdk.initialized = true;
               AdSdk.logDebug("POST /init success " + responseCode + ": " + response);
            }
         } catch (Exception e) {
            AdSdk.logError("POST /init error " + e.getMessage());
         }

         // Reached on success and on failure, since every exception inside the try is caught.
         HttpURLConnection openConnection = sdk.connection;
         if (openConnection != null) {
            openConnection.disconnect();
            sdk.connection = null;
         }

         // A stop flagged before the lock is taken suppresses the callback.
         lock.lock();
         if (!AdSdk.stopped) {
            sdk.onInitResult(result);
         }

         lock.unlock();
         return;
      }
      }
   }
}
