/*
 * Runs one of many deferred calls, chosen by an integer opcode, against an untyped target and
 * argument, so a single Runnable type can carry them all. Most opcodes cast both values and
 * forward them to a static method of an ad, login or media class. A few do the work inline: they
 * complete a TaskCompletionSource, finish a job, enable a tracked cache handle, or build and post
 * an insights request over HTTP and report its outcome to the SDK at most once. Each cast must
 * match what its opcode expects, or run throws ClassCastException.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.MaxAd;
import com.facebook.appevents.aam.MetadataViewObserver;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.login.widget.LoginButton;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.media.Kc;
import com.inmobi.media.Kj;
import com.inmobi.media.N2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.A5;
import com.ironsource.Hd;
import com.ironsource.Hf;
import com.ironsource.Jd;
import com.ironsource.L9;
import com.ironsource.environment.thread.IronSourceThreadManager;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.cydero.ads.networks.nefta.max.NeftaMaxPlugin;
import com.unity3d.ironsourceads.internal.services.InlineStoreActivity;
import com.unity3d.ironsourceads.rewarded.RewardedAd;
import com.vungle.ads.internal.util.ImageLoader;

import io.bidmachine.media3.exoplayer.hls.HlsSampleStreamWrapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch in run; values with no case fall to the default branch.
     */
    public final int opcode;
    /**
     * Target and argument are cast per opcode, so their runtime types must fit the chosen case.
     */
    public final Object target;
    public final Object argument;

    public DispatchRunnable2(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (opcode) {
            // Any opcode without a case, such as 29 or a negative value, pulls a value from the
            // target provider and hands it to the argument listener.
            default:
                ((ValueListener)this.argument).onValue(((ValueProvider)this.target).provide());
                break;
            case 0:
                ((ResultCallback)this.target).onResult((Result)this.argument);
                break;
            // From here most cases simply forward target and argument to a static helper of the
            // named class.
            case 1:
                Hd.b((Hd)this.target, (L9)this.argument);
                break;
            case 2:
                Hd.c((Hd)this.target, (IronSourceError)this.argument);
                break;
            case 3:
                Hf.b((Hf)this.target, (String)this.argument);
                break;
            // Looks up the handle tracked for the request's URI in the scheduler's cache container
            // and enables it.
            case 4:
                FetchTask task = (FetchTask)this.target;
                FetchRequest request = (FetchRequest)this.argument;
                Scheduler scheduler = task.scheduler;
                Uri key2 = request.uri;
                CacheContainer cache = (CacheContainer)scheduler.container;
                Object requests2 = cache.tracker.handles.get(key2);
                ((Handle)requests2).setEnabled(true);
                break;
            case 5:
                HlsSampleStreamWrapper.c((HlsSampleStreamWrapper)this.target, (io.bidmachine.media3.exoplayer.hls.a)this.argument);
                break;
            // Runs the supplier on this thread and completes the task with its value; any
            // Exception becomes the task's failure instead of escaping run.
            case 6:
                ResultSupplier supplier = (ResultSupplier)this.target;
                TaskCompletionSource source = (TaskCompletionSource)this.argument;
                try {
                    Object task1 = supplier.compute();
                    source.setResult(task1);
                }
                catch (Exception e) {
                    source.setException(e);
                }
                break;
            case 7:
                ImageLoader.a((String)this.target, (ImageCallback)this.argument);
                break;
            case 8:
                ImageViewUtils.b((ImageView)this.target, (Bitmap)this.argument);
                break;
            case 9:
                InMobiBanner.a((InMobiBanner)this.target, (Thunk)this.argument);
                break;
            case 10:
                InMobiSdk.b((SdkInitializationListener)this.target, (String)this.argument);
                break;
            case 11:
                InlineStoreActivity.b((Map)this.target, (A5)this.argument);
                break;
            case 12:
                IronSourceThreadManager.b((Runnable)this.target, (CountDownLatch)this.argument);
                break;
            case 13:
                Jd.c((Jd)this.target, (IronSourceError)this.argument);
                break;
            case 14:
                Jd.b((RewardedAd)this.target, (Jd)this.argument);
                break;
            // Reports the job done with needsReschedule false, so the system will not retry it.
            case 15:
                JobService jobService = (JobInfoSchedulerService)this.target;
                JobParameters job = (JobParameters)this.argument;
                int schedulerFlag = JobInfoSchedulerService.b;
                jobService.jobFinished(job, false);
                break;
            case 16:
                Kc.a((N2)this.target, (Kc)this.argument);
                break;
            case 17:
                Kj.a((com.inmobi.media.bk)this.target, (Bitmap)this.argument);
                break;
            case 18:
                LevelPlayNativeAd.e((LevelPlayNativeAd)this.target, (IronSourceError)this.argument);
                break;
            case 19:
                LoginButton.b((LoginButton)this.target, (FetchedAppSettings)this.argument);
                break;
            case 20:
                LoginButton.d((String)this.target, (LoginButton)this.argument);
                break;
            case 21:
                MaxFullscreenAdImpl.n((MaxFullscreenAdImpl)this.target, (Long)this.argument);
                break;
            case 22:
                MaxFullscreenAdImpl.b.e((MaxFullscreenAdImpl.b)this.target, (MaxAd)this.argument);
                break;
            case 23:
                MaxFullscreenAdImpl.b.f((MaxFullscreenAdImpl.b)this.target, (com.applovin.impl.c3)this.argument);
                break;
            case 24:
                MediationServiceImpl.b.a((MediationServiceImpl.b)this.target, (MaxAd)this.argument);
                break;
            // Builds an insights request body, posts it to the configured insights URL, and passes
            // the status code and body to the SDK.
            case 25:
                MetadataViewObserver.a((View)this.target, (MetadataViewObserver)this.argument);
                break;
            case 26:
                AdSdk sdk = (AdSdk)this.target;
                InsightRequest key = (InsightRequest)this.argument;
                String insightsBody = null;
                int responseCode = 0;
                try {
                    InsightRequest request2;
                    JSONObject json = new JSONObject();
                    JSONArray insights = new JSONArray();
                    AdType2 insightAdType = AdType2.Uninitialized;
                    // Each flag bit adds one insight name; bits 2, 4 and 8 also set the ad type,
                    // and later bits overwrite earlier ones. E.g. flags 5 give churn plus
                    // floor_price_interstitial with type Interstitial, while flags 14 list all
                    // three floors but keep Rewarded.
                    if ((key.insightFlags & 1) == 1) {
                        insights.put("churn");
                    }
                    if ((key.insightFlags & 2) == 2) {
                        insightAdType = AdType2.Banner;
                        insights.put("floor_price_banner");
                    }
                    if ((key.insightFlags & 4) == 4) {
                        insightAdType = AdType2.Interstitial;
                        insights.put("floor_price_interstitial");
                    }
                    if ((key.insightFlags & 8) == 8) {
                        insightAdType = AdType2.Rewarded;
                        insights.put("floor_price_rewarded");
                    }
                    request2 = key;
                    json.put("insights", insights);
                    json.put("device", sdk.deviceInfo());
                    json.put("user_geo", sdk.userGeo());
                    json.put("session", sdk.sessionInfo());
                    // Opportunity and auction ids are sent only when the request is tied to an ad
                    // request.
                    if ((AdRequestEntry)key.adRequest != null) {
                        json.put("ad_opportunity_id", ((AdRequestEntry)key.adRequest).opportunityId);
                        json.put("auction_id", ((AdRequestEntry)request2.adRequest).auctionId);
                    }
                    sdk.appendAdTypeData(insightAdType, sdk.config.adTypeSettings, json);
                    if (sdk.config.configuredNetworks != null) {
                        json.put("ad_provider_configured_networks", sdk.config.configuredNetworks);
                    }
                    JSONArray loadedAdsJson = new JSONArray();
                    // loadedAds is read while holding AdSdk.instance.lock; entries not flagged
                    // loaded are skipped.
                    synchronized (AdSdk.instance.lock) {
                        Iterator entries = AdSdk.loadedAds.entrySet().iterator();
                        while (true) {
                            if (!entries.hasNext()) break;
                            Map.Entry rankEntry = (Map.Entry)entries.next();
                            InsightEntry insightEntry = (InsightEntry)rankEntry.getValue();
                            if (!insightEntry.loaded) continue;
                            JSONObject rankJson = new JSONObject();
                            rankJson.put("revenue", insightEntry.revenue);
                            rankJson.put("revenue_precision", insightEntry.revenuePrecision);
                            AdRequestEntry adRequest = insightEntry.adRequest;
                            if (adRequest != null) {
                                if (adRequest.insightContext != null) {
                                    rankJson.put("insight_context", adRequest.insightContext);
                                }
                                rankJson.put("ad_type", adRequest.adType);
                                rankJson.put("session_id", adRequest.sessionId);
                                rankJson.put("ad_unit_id", adRequest.adUnitId);
                                rankJson.put("ad_opportunity_id", adRequest.opportunityId);
                                rankJson.put("auction_id", adRequest.auctionId);
                            }
                            // Age is whole seconds since loadedAt, truncated, e.g. an ad loaded
                            // 12,700 ms ago gives 12.
                            rankJson.put("age_seconds", (int)((System.currentTimeMillis() - insightEntry.loadedAt) / 1000L));
                            rankJson.put("network", insightEntry.network);
                            loadedAdsJson.put(rankJson);
                        }
                    }
                    json.put("loaded_ads", loadedAdsJson);
                    String body = json.toString();
                    AdSdk.log("POST Insights: " + body);
                    HttpClient client = sdk.httpClient;
                    String insightsEndpoint = sdk.config.insightsUrl;
                    // With no client this throws a NullPointerException, which the catch below
                    // logs, so no request is sent and responseCode stays 0.
                    if (client == null) {
                        throw null;
                    }
                    HttpURLConnection conn = (HttpURLConnection)new URL(insightsEndpoint).openConnection();
                    conn.setRequestMethod("POST");
                    HttpClient.configure(conn);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(HttpClient.connectTimeout);
                    conn.setReadTimeout(HttpClient.readTimeout);
                    // The connection is kept on the request so the finally block can disconnect it
                    // however this try ends.
                    request2.connection = conn;
                    OutputStream os = ((HttpURLConnection)request2.connection).getOutputStream();
                    byte[] input = body.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                    // Reading the status sends the request; only a 200 response has its body read,
                    // and other codes just log the status message.
                    responseCode = ((HttpURLConnection)request2.connection).getResponseCode();
                    if (responseCode == 200) {
                        InputStream is = ((HttpURLConnection)request2.connection).getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        StringBuilder response = new StringBuilder();
                        String responseLine = null;
                        // Reading stops early if the thread is interrupted, so the body can be
                        // partial.
                        while ((responseLine = br.readLine()) != null && !Thread.currentThread().isInterrupted()) {
                            response.append(responseLine);
                        }
                        insightsBody = response.toString();
                        br.close();
                        is.close();
                        AdSdk.log("POST /insight success " + responseCode + ": " + insightsBody);
                    } else {
                        AdSdk.logWarning("POST /insight error " + responseCode + ": " + ((HttpURLConnection)request2.connection).getResponseMessage());
                    }
                }
                catch (Exception e) {
                    String insightsBody2 = "TryGetInsights error " + e.getMessage();
                    AdSdk.logError(insightsBody2);
                } finally {
                    // Disconnects and clears the field in every outcome, so no stale connection
                    // stays on the request.
                    if (key.connection != null) {
                        ((HttpURLConnection)key.connection).disconnect();
                        key.connection = null;
                    }
                }

                // Only the call that flips completed from false to true reports the result; if it
                // was already true, this outcome is dropped.
                if (((AtomicBoolean)key.completed).compareAndSet(false, true))
                    sdk.onInsightsResponse(key, responseCode, insightsBody);
                break;
            // The getClass call throws NullPointerException when the dispatcher is missing, before
            // the plugin is told of the init result.
            case 27:
                AdSdk sdk3 = (AdSdk)this.target;
                NeftaInitResult result = (NeftaInitResult)this.argument;
                ((Dispatcher) sdk3.dispatcher).getClass();
                NeftaMaxPlugin.b(result);
                break;
            case 28:
                InsightsHolder adSdk2 = (InsightsHolder)this.target;
                InsightResult nInsightResult2 = (InsightResult)this.argument;
                // The holder must be the plugin's listener class; its four stored fields go with
                // the insight result to NeftaMaxPlugin.c.
                com.cydero.ads.networks.nefta.max.a inListener2 = (com.cydero.ads.networks.nefta.max.a)adSdk2;
                NeftaMaxPlugin.c(inListener2.a, inListener2.b, inListener2.c, inListener2.d, nInsightResult2);
                break;
        }
    }
}
