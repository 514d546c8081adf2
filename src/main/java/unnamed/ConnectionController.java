/*
 * Performs the connect handshake and placement content requests as blocking JSON posts, with the
 * constructor index choosing which of the two roles an instance plays. Index 1 makes the session a
 * PlacementRequestInfo, and requestPlacement casts it back, so only index-1 instances can request
 * placements. Any other index makes the session a JsonHttpClient and caches the stored max level,
 * which connect adds to the user object of its request body. connect spreads the response over
 * static app, store, logging, asset and configuration state, then reports to the callback and
 * observers. requestPlacement turns the response headers and body into a PlacementContent and
 * drives the listener through success, caching, no-content or failure.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tapjoy.TJPlacement;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionController extends com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.o {
    /**
     * In the connect role this holds an Integer max level or null, and connect casts it to
     * Integer. In the placement role requestPlacement replaces it with the filtered list of
     * CurrencyParam that it then reads back into the request.
     */
    public Object cachedValue;
    /**
     * Set once per role in the constructor. Each request method casts it to the type its role
     * expects, so calling the other role's method throws ClassCastException.
     */
    public final Object session;

    /**
     * Index 1 sets up the placement role with no name, a non-system placement and an empty list.
     * Every other index sets up the connect role and first refreshes the persisted max level.
     */
    public ConnectionController(int adapterIndex) {
        switch (adapterIndex) {
            case 1:
                PlacementRequestInfo placementInfo = new PlacementRequestInfo();
                placementInfo.name = null;
                placementInfo.systemPlacement = false;
                this.cachedValue = DefaultLists.empty;
                this.session = placementInfo;
                return;
            default:
                this.session = new JsonHttpClient();

                // Refresh the stored max level when the app version or the configured level changed
                String tag = UserConfig.tag;
                String appVersion = AppInfo.appVersion;
                // Without an app version no comparison is made, and cachedValue comes only from
                // whatever UserConfig.cachedMaxLevel already holds.
                if (appVersion != null) {
                    int maxLevel = UserConfig.maxLevel;
                    // A negative configured level skips the refresh entirely.
                    if (maxLevel >= 0) {
                        PreferenceStore preferences = UserConfig.preferences;
                        Integer storedMaxLevel;
                        if (preferences != null) {
                            // -1 comes back when no level was stored yet, so a first run with
                            // level 0 or more always differs from the stored value.
                            storedMaxLevel = preferences.getInt("pref_max_level_cache", -1);
                        } else {
                            storedMaxLevel = null;
                        }
                        String storedVersion;
                        // When no version was stored yet, the current version is written and
                        // treated as the stored one, so on first run only a level difference can
                        // trigger the refresh.
                        if (preferences != null && preferences.contains("pref_app_version")) {
                            storedVersion = preferences.getString("pref_app_version", null);
                        } else {
                            if (preferences != null) {
                                preferences.putString(appVersion, "pref_app_version");
                            }
                            storedVersion = appVersion;
                        }
                        // Example: stored version equal, stored level 3, configured level 5. The
                        // levels differ, so 5 is written to preferences and becomes
                        // UserConfig.cachedMaxLevel. An empty app version never refreshes.
                        if ((!appVersion.equals(storedVersion) || storedMaxLevel == null || storedMaxLevel.intValue() != maxLevel)
                                && maxLevel > -1 && appVersion.length() > 0) {
                            if (preferences != null) {
                                preferences.putInt(maxLevel, "pref_max_level_cache");
                            }
                            if (preferences != null) {
                                preferences.putString(appVersion, "pref_app_version");
                            }
                            UserConfig.cachedMaxLevel = maxLevel;
                        }
                    }
                }
                // A cached level of 0 or less counts as unset, so cachedValue becomes null and
                // connect passes null for max_level.
                int cachedMaxLevel = UserConfig.cachedMaxLevel;
                this.cachedValue = cachedMaxLevel > 0 ? Integer.valueOf(cachedMaxLevel) : null;  // Store max level or null if not set
                return;
        }
    }

    /**
     * Runs on the calling thread and blocks on the post. The outcome is reported through
     * SdkContext.connected, the callback posted via MainThreadRunner, and the connect observers.
     */
    public final void connect(Context context, ConnectCallback callback) {
        try {
            String deviceId = SdkContext.getInstance().getOption("TJC_OPTION_USER_ID");

            // Only a non-empty user ID is considered. One of 200 characters or more is cleared
            // from the params, but it is still passed to UserConfig.setUserId after a successful
            // connect.
            if (deviceId != null && deviceId.length() != 0) {
                ConnectParams userParams = (ConnectParams) this.g_2;
                if (deviceId.length() < 200) {
                    userParams.userId = deviceId;
                } else {
                    userParams.userId = null;
                }
            }

            JsonHttpClient multiResponseAdapter = (JsonHttpClient) this.session;

            String endpoint = (String) h;
            String url = TextConcat.concat(endpoint, "api/connect/v4");

            HashMap headers = new HashMap();
            headers.put("accept", "application/json");
            headers.put("Content-Type", "application/json");

            JSONObject body = b();
            // If the user object is missing, the failure is only logged and the request goes out
            // without max_level.
            try { JsonHelper.put(body.getJSONObject("user"), "max_level", (Integer) this.cachedValue); } catch (JSONException unused) { SdkLog.debug("Failed to load JSON object from connect request."); }
            String jsonString = body.toString();

            multiResponseAdapter.getClass();
            ServerResponse response = JsonHttpClient.post(url, "", headers, "application/json;charset=utf-8", jsonString);

            // A non-200 status or an empty body counts as failure. The SDK is marked disconnected,
            // result code 1 is posted to the callback and the result observers receive false. No
            // static state is changed.
            if (response.statusCode != 200 || response.body == null || response.body.length() == 0) {
                SdkContext.getInstance().connected = false;
                MainThreadRunner.post(new ConnectResultTask(callback, 1));
                ConnectObservers.resultObservable.notifyObservers(Boolean.FALSE);
                return;
            }

            String responseBody = response.body;
            JSONObject jsonObject = new JSONObject(responseBody == null ? "{}" : responseBody);
            // optString yields an empty string for a missing key, so managed_device_id is replaced
            // with an empty value rather than kept when absent.
            String managedDeviceId = jsonObject.optString("managed_device_id");
            JSONObject appObject = jsonObject.optJSONObject("app");
            ArrayList userManagedCurrencies = new ArrayList();
            String currencyGroupId = null;

            if (appObject != null) {
                currencyGroupId = appObject.optString("group_id");
                JSONArray currencyArray = appObject.optJSONArray("currencies");
                int currencyCount = (currencyArray != null) ? currencyArray.length() : 0;

                // Entries that are not JSON objects are skipped, so the currency list can be
                // shorter than the array.
                for (int i = 0; i < currencyCount; i++) {
                    JSONObject currencyObject = (currencyArray != null) ? currencyArray.optJSONObject(i) : null;
                    if (currencyObject != null) {
                        userManagedCurrencies.add(new ServerCurrency(currencyObject));
                    }
                }
            }

            JSONObject sdkObject = jsonObject.optJSONObject("sdk");
            ArrayList assetsList = new ArrayList();
            String storeConfig = null;
            String serverSideLogLevel = null;
            Number contentTimeoutLong = null;

            // Without an sdk object, store, log level and timeout stay null. The persisted log
            // level is then removed and the configuration update below is skipped.
            if (sdkObject != null) {
                storeConfig = sdkObject.optString("store");
                // optLong yields 0 when the key is missing, so a present sdk object always gives a
                // non-null timeout.
                contentTimeoutLong = Long.valueOf(sdkObject.optLong("placement_request_content_retry_timeout"));
                serverSideLogLevel = sdkObject.optString("logging_level");
                sdkObject.optBoolean("error_enabled");

                JSONArray assetsArray = sdkObject.optJSONArray("assets");
                int assetsCount = (assetsArray != null) ? assetsArray.length() : 0;

                for (int j = 0; j < assetsCount; j++) {
                    JSONObject assetObject = (assetsArray != null) ? assetsArray.optJSONObject(j) : null;
                    if (assetObject != null) {
                        assetsList.add(new SdkAsset(assetObject));
                    }
                }
            }

            // Written on every successful connect, so a response without an app object sets the
            // group ID to null.
            AppInfo.currencyGroupId = currencyGroupId;
            AppInfo.managedDeviceId = managedDeviceId;
            StoreInfo.store = storeConfig;

            // An empty or missing logging level removes the persisted level. Any other value is
            // persisted, and the value internal additionally switches SDK logging to debug.
            if (serverSideLogLevel == null || serverSideLogLevel.length() == 0) {
                SharedPreferences sharedPreferences = PrefsHolder.preferences;
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        SharedPreferences.Editor updatedEditor = editor.remove("tapjoyLogLevel");
                        if (updatedEditor != null) {
                            updatedEditor.apply();
                        }
                    }
                }
            } else {
                SharedPreferences sharedPreferences = PrefsHolder.preferences;
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        SharedPreferences.Editor updatedEditor = editor.putString("tapjoyLogLevel", serverSideLogLevel);
                        if (updatedEditor != null) {
                            updatedEditor.apply();
                        }
                    }
                }
                if (serverSideLogLevel.equals("internal")) {
                    SdkLog.setLevel(LogLevel.DEBUG, true);
                }
                SdkLog.info("Server-side logging enabled");
            }

            // Assets are downloaded only when a context was given. A missing size is passed as 0,
            // and each download reports to its own IndexedCallback.
            AssetCache assetDownloadHelper = (context != null) ? new AssetCache(context) : null;
            for (Object assetItem : assetsList) {
                SdkAsset asset = (SdkAsset) assetItem;
                if (assetDownloadHelper != null) {
                    String assetURL = asset.url;
                    Long assetSize = asset.size;
                    assetDownloadHelper.download(assetURL, null, (assetSize != null) ? assetSize.longValue() : 0L, new IndexedCallback(13));
                }
            }

            // Reached only when the sdk object existed. The server timeout and a fixed backoff
            // list are merged into the shared configuration, which is then serialized and
            // persisted.
            if (contentTimeoutLong != null) {
                long timeoutMillis = contentTimeoutLong.longValue();
                ConfigurationStore telemetryInstance = ConfigurationStore.instance;
                Long timeoutLong = Long.valueOf(timeoutMillis);
                telemetryInstance.getClass();

                try {
                    HashMap existingConfigMap = new HashMap();
                    existingConfigMap.put("placement_request_content_retry_timeout", timeoutLong);
                    existingConfigMap.put("placement_request_content_retry_backoff",
                            Arrays.asList(new Number[]{0L, 500L, 10000L, 2.0}));

                    telemetryInstance.config.merge(existingConfigMap);

                    StringWriter stringWriter = new StringWriter();
                    JsonValueWriter jsonWriter = new JsonValueWriter(stringWriter);
                    try {
                        // The merged configuration is serialized into the stored "configurations"
                        // string.
                        jsonWriter.write(telemetryInstance.config);
                    } catch (IOException e) {
                        // Errors and runtime exceptions pass through unchanged and other IO
                        // failures are wrapped. All of them are then swallowed by the outer catch,
                        // leaving the persisted configurations unchanged while the in-memory merge
                        // stays.
                        ExceptionUtil.throwIfInstance(e, Error.class);
                        ExceptionUtil.throwIfInstance(e, RuntimeException.class);
                        throw new RuntimeException(e);
                    }

                    String telemetryJson;
                    try {
                        jsonWriter.out.flush();
                        telemetryJson = stringWriter.toString();
                    } catch (IOException e) {
                        ExceptionUtil.throwIfInstance(e, Error.class);
                        ExceptionUtil.throwIfInstance(e, RuntimeException.class);
                        throw new RuntimeException(e);
                    }
                    // This is the same preference file that receives the currency settings further
                    // down.
                    telemetryInstance.context.getSharedPreferences("tjcPrefrences", 0).edit()
                            .putString("configurations", telemetryJson)
                            .apply();

                } catch (Exception ignored) {
                    // ignore
                }
            }

            int sdkEnabledInt = SdkStatus.state;
            JSONObject sdkResponseObject = jsonObject.optJSONObject("sdk");
            ThreadContextUtils.applySdkConfig(context, sdkResponseObject, true);

            // Only the first parsed currency decides the self_managed flag. With no currencies,
            // null is passed to the comparison.
            ServerCurrency primaryCurrency = (ServerCurrency) ListUtils.getOrNull(0, userManagedCurrencies);

            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("tjcPrefrences", 0);
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        boolean selfManaged = StringCompare.matches((primaryCurrency != null) ? primaryCurrency.type : null, "self_managed", true);
                        SharedPreferences.Editor editor2 = editor.putBoolean("self_managed", selfManaged);

                        if (editor2 != null) {
                            // The currencies array is stored as its raw JSON text. It is null when
                            // the app object or its currencies array is absent.
                            String currenciesJson = null;
                            if (appObject != null) {
                                JSONArray currenciesList = appObject.optJSONArray("currencies");
                                if (currenciesList != null) {
                                    currenciesJson = currenciesList.toString();
                                }
                            }
                            SharedPreferences.Editor finalEditor = editor2.putString("server_currency_ids", currenciesJson);
                            if (finalEditor != null) {
                                finalEditor.apply();
                            }
                        }
                    }
                }
            }

            // With a user ID, the callback goes to UserConfig.setUserId wrapped in a MultiAdapter.
            // Otherwise success code 0 is posted straight to the main thread.
            if (deviceId != null && deviceId.length() != 0) {
                String tag = UserConfig.tag;
                UserConfig.setUserId(deviceId, new MultiAdapter(callback, 28));
            } else {
                MainThreadRunner.post(new ConnectResultTask(callback, 0));
            }

            // Marks the SDK connected, then notifies the connected observers before the result
            // observers receive true.
            SdkContext.getInstance().connected = true;
            ConnectObservers.connectedObservable.notifyObservers();
            ConnectObservers.resultObservable.notifyObservers(Boolean.TRUE);
        } catch (Throwable thrown) {
            // JSONException and other checked failures escape unwrapped through rethrowUnchecked.
            throw rethrowUnchecked(thrown);
        }
    }


    /**
     * Requires an index-1 instance. It records the name and system flag on the session, turns
     * requestParameters into CurrencyParam entries kept in cachedValue, posts them with the
     * placement, and maps the response onto listener calls.
     */
    public final void requestPlacement(
            String placementGuid,
            String placementName,
            boolean isSystemPlacement,
            HashMap requestParameters,
            PlacementRequestListener placementCallback) {
        try {
            PlacementRequestInfo placementSession = (PlacementRequestInfo) this.session;
            placementSession.name = placementName;
            placementSession.systemPlacement = isSystemPlacement;

            // Each map entry becomes a pair whose second element is itself a pair of balance and
            // amount required.
            Iterable requestParamsSet = MapUtils.toPairs(requestParameters);
            ArrayList paramsList = new ArrayList(IterableSizes.sizeOrDefault(requestParamsSet, 10));
            Iterator iterator = requestParamsSet.iterator();

            while (iterator.hasNext()) {
                ThreadLocalState entry = (ThreadLocalState) iterator.next();

                String key = (String) entry.first;
                ThreadLocalState nestedEntry = (ThreadLocalState) entry.second;

                // -9999 marks a missing balance
                Integer balanceValue;
                Integer innerB = (Integer) nestedEntry.first;
                // Example: balance -9999 with amount 50 becomes a param with a null balance and 50
                // required. Balance -9999 with no amount is dropped by the filter below.
                if (innerB == null || innerB.intValue() != -9999) {
                    balanceValue = (Integer) ((ThreadLocalState) entry.second).first;
                } else {
                    balanceValue = null;
                }

                Integer amountRequired = (Integer) ((ThreadLocalState) entry.second).second;
                paramsList.add(new CurrencyParam(key, balanceValue, amountRequired));
            }

            // Entries with neither a balance nor an amount are dropped, so they never appear in
            // the request's currencies array.
            ArrayList filteredList = new ArrayList();
            for (Object objItem : paramsList) {
                CurrencyParam itemObj = (CurrencyParam) objItem;
                if (itemObj.balance == null && itemObj.amountRequired == null) {
                    continue;
                }
                filteredList.add(itemObj);
            }

            // Replaced on every call. The loop building the currencies array reads this list back.
            this.cachedValue = filteredList;

            String baseUrl = SdkContext.getInstance().getOption("TJC_OPTION_PLACEMENT_SERVICE_URL");
            String url = TextConcat.concat(baseUrl, "v2/content?");

            HashMap headersMap = IdStrings.mapWith("Content-Type", "application/json");
            JSONObject payload = b();

            PlacementRequestInfo placementRequestSession = (PlacementRequestInfo) this.session;
            JSONObject placementJson = new JSONObject();
            JsonHelper.put(placementJson, "name", placementRequestSession.name);
            JsonHelper.put(placementJson, "entry_point", null);
            JsonHelper.put(placementJson, "system_placement", placementRequestSession.systemPlacement);
            JsonHelper.put(placementJson, "offerwall_discover", Boolean.FALSE);
            JsonHelper.put(payload, "placement", placementJson);

            JSONArray currenciesArray = new JSONArray();
            Iterable currencyParamsList = (Iterable) this.cachedValue;
            for (Object paramObj : currencyParamsList) {
                CurrencyParam param = (CurrencyParam) paramObj;
                param.getClass();

                JSONObject currencyJson = new JSONObject();
                currencyJson.put("id", param.id);

                // The balance and amount_required keys are left out when null rather than sent as
                // null.
                if (param.balance != null) {
                    JsonHelper.put(currencyJson, "balance", param.balance.intValue());
                }

                if (param.amountRequired != null) {
                    JsonHelper.put(currencyJson, "amount_required", param.amountRequired.intValue());
                }

                currenciesArray.put(currencyJson);
            }

            JsonHelper.put(payload, "currencies", currenciesArray);
            JsonHelper.put(payload, "retry", null);

            ServerResponse serverResponse = JsonHttpClient.post(url, "", headersMap, "application/json;charset=utf-8", payload.toString());

            // The URL recorded on the content is rebuilt from the option value read after the
            // post, not reused from the request.
            String currentBaseUrl = SdkContext.getInstance().getOption("TJC_OPTION_PLACEMENT_SERVICE_URL");
            String currentUrl = TextConcat.concat(currentBaseUrl, "v2/content?");

            String responseBody = serverResponse.body;
            // Each response gets a fresh random request ID.
            String mockKey = UUID.randomUUID().toString();

            PlacementContent placementContentInfo = new PlacementContent();
            placementContentInfo.redirect = false;
            placementContentInfo.caching = false;
            placementContentInfo.consumed = false;
            placementContentInfo.url = currentUrl;
            placementContentInfo.placementId = placementGuid;
            placementContentInfo.placementName = placementName;
            placementContentInfo.response = responseBody;
            placementContentInfo.requestId = mockKey;

            // Any header value other than "0" turns prerender on, and the dismiss-on-pause header
            // below follows the same rule.
            if (!serverResponse.getHeader("x-tapjoy-prerender").equals("0")) {
                placementContentInfo.prerender = true;
            }

            SdkLog.debug("Tapjoy-Server-Debug: ".concat(serverResponse.getHeader("X-Tapjoy-Debug")));

            if (!serverResponse.getHeader("x-tapjoy-handle-dismiss-on-pause").equals("0")) {
                placementContentInfo.handleDismissOnPause = true;
            }

            // Convert the server's expiry into an elapsed-realtime deadline
            long retrySeconds = serverResponse.expiresTime;
            // Example: expiry 10000 and server time 4000 give a delta of 6000, so expiresAt
            // becomes the current elapsed realtime plus 6000. With no server time, local elapsed
            // realtime plus the sync offset stands in. A delta of zero or less leaves expiresAt
            // unset.
            if (retrySeconds > 0) {
                long retryTime = serverResponse.serverTime;
                if (retryTime <= 0) {
                    int syncCount = ClockSync.syncCount;
                    retryTime = SystemClock.elapsedRealtime() + ClockSync.offset;
                }

                long deltaTime = retrySeconds - retryTime;
                if (deltaTime > 0) {
                    placementContentInfo.expiresAt = SystemClock.elapsedRealtime() + deltaTime;
                }
            } else {
                placementContentInfo.expiresAt = 0L;
            }

            int responseCode = serverResponse.statusCode;
            // Status 0 falls through to the network-error report at the end. Any other non-200
            // status is reported as no content.
            if (responseCode != 0) {
                if (responseCode != 200) {
                    ((PlacementHandler) placementCallback.handler).onNoContent((TJPlacement) placementCallback.placement);
                    return;
                }

                String contentType = serverResponse.getHeader("Content-Type");
                // For a JSON response the listener is only called when the disable-preload header
                // is 1. Non-JSON responses go to the caching branch.
                if (!TextUtils.isEmpty(contentType) && StringSearch.contains(contentType, "json", false)) {
                    if (serverResponse.getHeader("X-Tapjoy-Disable-Preload").equals("1")) {
                        try {
                            // A null body or a body without redirect_url becomes a
                            // PlacementRequestException. It is reported to the handler as a
                            // failure carrying the response status and the placement name.
                            if (serverResponse.body == null) {
                                throw new PlacementRequestException("PlacementRequest request failed due to null response");
                            }
                            try {
                                SdkLog.debug("Disable preload flag is set for placement " + placementName);

                                String responseString = serverResponse.body;
                                if (responseString == null) {
                                    responseString = "{}";
                                }

                                JSONObject redirection = new JSONObject(responseString);
                                String redirectionURL = redirection.getString("redirect_url");
                                placementContentInfo.redirectUrl = redirectionURL;
                                placementContentInfo.redirect = true;
                                placementContentInfo.preloadDisabled = true;
                                SdkLog.debug("redirect_url:" + redirectionURL);
                            } catch (JSONException jsonException) {
                                throw new PlacementRequestException("PlacementRequest request failed, malformed server response");
                            }

                            // Content is delivered first, and only then is the handler told it is
                            // ready.
                            placementCallback.onContentRequestSuccess(placementContentInfo);
                            ((PlacementHandler) placementCallback.handler).onContentReady();
                            return;

                        } catch (PlacementRequestException exception) {
                            int errorExitCode = serverResponse.statusCode;
                            String userVisibleError = TextConcat.concat3(exception.getMessage(), " for placement ", placementContentInfo.placementName);
                            RequestError requestError = new RequestError(errorExitCode, userVisibleError);
                            ((PlacementHandler) placementCallback.handler).onFailure((TJPlacement) placementCallback.placement, requestError);
                        }
                    }
                } else {
                    // Content is delivered before any caching starts. Caching then ends through
                    // onCachingCompleted or through the prefetch callback.
                    placementCallback.onContentRequestSuccess(placementContentInfo);
                    String cacheableAssets = serverResponse.getHeader("x-tapjoy-cacheable-assets");

                    try {
                        int cacheCount = PlacementCacheLimits.count;
                        int cacheLimit = PlacementCacheLimits.limit;
                        // Once the global cache count reaches the limit, no assets are cached and
                        // caching is reported complete at once.
                        if (cacheCount >= cacheLimit) {
                            SdkLog.info("Placement caching limit reached. No content will be cached for placement " + placementName);
                            placementCallback.onCachingCompleted();
                            return;
                        }

                        // An asset header that is not a JSON array throws here, and the catch
                        // below reports caching as completed.
                        JSONArray assetsJsonArray = new JSONArray(cacheableAssets);
                        int assetsCount = assetsJsonArray.length();
                        if (assetsCount <= 0) {
                            placementCallback.onCachingCompleted();
                            return;
                        }

                        SdkLog.info("Begin caching content for placement " + placementName);
                        // The count is raised before downloads start, kept within the limit and
                        // persisted. Example: count 2 with limit 3 becomes 3, so the next request
                        // hits the limit check.
                        int newCacheCount = ++PlacementCacheLimits.count;
                        if (newCacheCount > cacheLimit) {
                            PlacementCacheLimits.count = cacheLimit;
                        }
                        PlacementCacheLimits.save();

                        placementContentInfo.caching = true;

                        // When the SDK has no context, the method returns after delivering content
                        // and makes no caching call.
                        Context appContext = SdkContext.getInstance().getContext();
                        if (appContext != null) {
                            AssetCache resourceDownloader = new AssetCache(appContext);
                            // The prefetch callback wraps the listener, and the download task runs
                            // on the AssetCache executor, so this method returns before caching
                            // ends.
                            CompletionCallback prefetchCompletionCallback = new CompletionCallback(placementCallback, 14);
                            if (assetsJsonArray.length() == 0) {
                                prefetchCompletionCallback.onComplete(Boolean.FALSE);
                                return;
                            }
                            ((ExecutorService) resourceDownloader.executor).submit(
                                    new IndexedTask(20, assetsJsonArray, resourceDownloader, prefetchCompletionCallback));
                            return;
                        }
                    } catch (Exception e) {
                        placementCallback.onCachingCompleted();
                        SdkLog.debug("Error while handling placement cache: " + e.getMessage());
                    }
                }
                return;
            }

            // Status 0 means the request did not reach the server
            String networkErrorMessage = (serverResponse.body == null) ? "network error" : serverResponse.body;
            // A null body becomes the text network error; otherwise the body text is the message.
            RequestError errorResult = new RequestError(responseCode, networkErrorMessage);
            ((PlacementHandler) placementCallback.handler).onFailure((TJPlacement) placementCallback.placement, errorResult);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. No value is ever
        // returned, which lets callers write throw rethrowUnchecked(...) to end a branch.
        throw (T) thrown;
    }
}
