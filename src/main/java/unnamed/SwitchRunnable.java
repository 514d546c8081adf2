/*
 * Lets a caller pass differing work to handlers, executors and queues as one Runnable. The
 * constructors only store arguments: the five-argument form takes them in second, third, first
 * order, and two typed constructors fix kinds 12 and 10. run() casts the fields to whatever its
 * kind expects, so a mismatched argument fails only when the task runs. Some kinds finish inline.
 * Kinds 1 and 5 post a result to a Handler, kind 3 reposts itself each animation frame while a
 * scroll continues, and kinds 6 to 9 wrap themselves and enqueue the wrapper.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.PackageFactory;
import com.adjust.sdk.ReferrerDetails;
import com.adjust.sdk.SdkClickHandler;
import com.adjust.sdk.scheduler.AsyncTaskExecutor;
import com.google.android.material.appbar.AppBarLayout;
import com.tapjoy.TJAdUnitActivity;

import java.util.concurrent.ExecutionException;

// Runs one of several unrelated tasks, selected by kind, on up to three stored arguments.
public final class SwitchRunnable implements Runnable {

    /**
     * Kinds 0 to 12 select their own cases; any other value runs the service-connection case at
     * the end of run().
     */
    public final int kind;
    /**
     * The meaning of first, second and third depends on kind; they are not final, so a caller may
     * fill them after construction.
     */
    public Object first;
    public Object second;
    public Object third;

    public SwitchRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The parameter order differs from the four-argument constructor (second, third, first), and
     * flag is never read; it only distinguishes the two signatures.
     */
    public SwitchRunnable(int kind, Object second, Object third, Object first, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    /**
     * Leaves all three arguments null; a kind that calls a method on one of them throws
     * NullPointerException unless the fields are set before run().
     */
    public SwitchRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ActivityHandler.r0((ActivityHandler) this.first, (ReferrerDetails) this.second, (String) this.third);
                return;
            case 1: {
                // Runs the background work on whichever thread calls run(), then posts the result
                // to the handler so the follow-up runs on that handler's thread.
                Object result = ((AsyncTaskExecutor) this.first).doInBackground((Object[]) this.second);
                ((Handler) this.third).post(new ResultRunnable(this, false, result, 20));
                return;
            }
            case 2: {
                Context context = (Context) this.third;
                Intent intent = (Intent) this.second;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.first;
                // The finally block finishes the pending broadcast result even when logging or a
                // component toggle throws, so the receiver never leaves the broadcast open.
                try {
                    // Each extra defaults to false, so a missing key disables the matching proxy
                    // component.
                    boolean booleanExtra = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean booleanExtra2 = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean booleanExtra3 = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean booleanExtra4 = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    WorkLogger.get().debug(ConstraintProxyUpdateReceiver.TAG, "Updating proxies: " + String.format("(BatteryNotLowProxy (%s), BatteryChargingProxy (%s), StorageNotLowProxy (%s), NetworkStateProxy (%s), ", Boolean.valueOf(booleanExtra), Boolean.valueOf(booleanExtra2), Boolean.valueOf(booleanExtra3), Boolean.valueOf(booleanExtra4)));
                    ComponentHelper.setComponentEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, booleanExtra);
                    ComponentHelper.setComponentEnabled(context, ConstraintProxy$BatteryChargingProxy.class, booleanExtra2);
                    ComponentHelper.setComponentEnabled(context, ConstraintProxy$StorageNotLowProxy.class, booleanExtra3);
                    ComponentHelper.setComponentEnabled(context, ConstraintProxy$NetworkStateProxy.class, booleanExtra4);
                    return;
                } finally {
                    pendingResult.finish();
                }
            }
            case 3: {
                HeaderScrollBehavior headerBehavior = (HeaderScrollBehavior) this.first;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.second;
                View view = (View) this.third;
                OverScroller scroller;
                // Without a view or an active scroller there is nothing to animate, and the
                // runnable simply stops.
                if (view != null && (scroller = headerBehavior.scroller) != null) {
                    // While the scroller is still moving, its current Y becomes the header offset
                    // and this same runnable is reposted for the next frame; for example, a fling
                    // lasting ten frames runs this branch ten times.
                    if (scroller.computeScrollOffset()) {
                        headerBehavior.setHeaderOffset(coordinatorLayout, view, headerBehavior.scroller.getCurrY());
                        view.postOnAnimation(this);
                        return;
                    }
                    // Once scrolling ends, the behaviour and view are assumed to be AppBarLayout
                    // types; any other types throw ClassCastException here.
                    AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) headerBehavior;
                    AppBarLayout appBarLayout = (AppBarLayout) view;
                    baseBehavior.C(coordinatorLayout, appBarLayout);
                    if (appBarLayout.m) {
                        appBarLayout.f(appBarLayout.g(AppBarLayout.BaseBehavior.z(coordinatorLayout)));
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                // Defaults to true, so an interrupted or failed future is still reported to the
                // listener as true.
                boolean outcome = true;
                try {
                    outcome = ((Boolean) ((ResultFuture) this.first).get()).booleanValue();
                } catch (InterruptedException | ExecutionException unused) {
                }
                ((ExecutionListener) this.second).onExecuted((WorkId) this.third, outcome);
                return;
            }
            case 5: {
                Object obj = null;
                try {
                    // Any exception from the callable leaves obj null, and that null is still
                    // posted to the consumer through the handler.
                    obj = ((ResultCallable) this.second).call();
                } catch (Exception unused2) {
                }
                ((Handler) this.first).post(new TaskRunnable2((ResultConsumer) this.third, false, obj, 2));
                return;
            }
            case 6:
                ((ListenerValue) this.second).enqueue(new MultiAdapter(this, 14));
                return;
            case 7:
                ((CallbackQueue) this.second).enqueue(new DeferredAction(this, 12));
                return;
            case 8:
                ((ListenerValue) this.second).enqueue(new PendingAction(this, 17));
                return;
            case 9:
                ((CallbackQueue) this.second).enqueue(new MultiAdapter(this, 15));
                return;
            case 10: {
                SdkClickHandler sdkClickHandler = (SdkClickHandler) this.first;
                // The activity handler is fetched through a reference; when that yields null, no
                // click package is built or sent.
                IActivityHandler activityHandler = (IActivityHandler) SdkClickHandler.a(sdkClickHandler).get();
                if (activityHandler != null) {
                    String payload = (String) this.third;
                    String source = (String) this.second;
                    // The package combines the payload and source with the activity handler's
                    // current state, config, device info, global parameters and delay manager as
                    // they stand at send time.
                    sdkClickHandler.sendSdkClick(PackageFactory.buildPreinstallSdkClickPackage(payload, source, activityHandler.getActivityState(), activityHandler.getAdjustConfig(), activityHandler.getDeviceInfo(), activityHandler.getGlobalParameters(), activityHandler.getFirstSessionDelayManager()));
                    return;
                }
                return;
            }
            case 11: {
                DispatchHost dispatchHost = (DispatchHost) this.second;
                // Note the argument roles: third is passed as the key and first as the value.
                dispatchHost.dispatcher.dispatch((DispatchKey) this.third, (DispatchValue) this.first);
                return;
            }
            case 12: {
                AdUnitController controller = (AdUnitController) this.first;
                Context context2 = (Context) this.second;
                boolean ready;
                // builds the ad unit views once, on the main thread only
                construct: {
                    // Construction needs the main thread, a non-null context and a controller not
                    // yet built; when any condition fails, ready simply mirrors constructed, so a
                    // run off the main thread before construction loads nothing.
                    if (Looper.myLooper() == Looper.getMainLooper() && !controller.constructed && context2 != null) {
                        AdUnitLog.trace("Constructing ad unit");
                        // Set before the views are created, so a failed attempt is not repeated by
                        // later runs.
                        controller.constructed = true;
                        try {
                            controller.containerView = new View(context2);
                            controller.webView = new AdUnitWebView(context2);
                            controller.webView.setWebViewClient(controller.webViewClient);
                            controller.webView.setWebChromeClient(controller.webChromeClient);
                        } catch (Exception e) {
                            AdUnitLog.warn(e.getMessage());
                            ready = false;
                            // Leaving the labelled block skips the remaining setup and the
                            // assignment below, so ready stays false for this run.
                            break construct;
                        }
                        AdUnitBridge bridge = new AdUnitBridge(new AdUnitCallback(controller, 1));
                        controller.bridge = bridge;
                        // The activity is recorded only when the context is a TJAdUnitActivity;
                        // otherwise the field keeps its earlier value.
                        if (context2 instanceof TJAdUnitActivity) {
                            controller.activity = (TJAdUnitActivity) context2;
                        }
                        controller.contextHelper = new AdUnitContextHelper(context2);
                    }
                    ready = controller.constructed;
                }
                if (ready) {
                    AdUnitLog.info("Loading ad unit content");
                    ((AdUnitController) this.first).loading = true;
                    try {
                        AdUnitContent content = (AdUnitContent) this.third;
                        // TextUtils.isEmpty treats null as empty, so a missing URL falls back to
                        // inline HTML loaded against the base URL.
                        if (TextUtils.isEmpty(content.url)) {
                            content.getBaseUrl();
                            if (((AdUnitContent) this.third).html != null) {
                                ((AdUnitController) this.first).webView.loadDataWithBaseURL(((AdUnitContent) this.third).getBaseUrl(), ((AdUnitContent) this.third).html, "text/html", "utf-8", null);
                                return;
                            }
                            // With neither a URL nor HTML there is nothing to show, so the error
                            // is logged and loading is cleared.
                            AdUnitLog.error("Error loading ad unit content");
                            ((AdUnitController) this.first).loading = false;
                            return;
                        }
                        boolean usePost = content.usePost;
                        WebView webView = ((AdUnitController) this.first).webView;
                        // usePost picks a POST with no body; otherwise a plain load of the URL is
                        // issued.
                        if (usePost) {
                            webView.postUrl(content.url, null);
                            return;
                        }
                        webView.loadUrl(content.url);
                        return;
                    } catch (Exception unused3) {
                        AdUnitLog.error("Error loading ad unit content");
                        ((AdUnitController) this.first).loading = false;
                        return;
                    }
                }
                return;
            }
            default:
                ((ServiceConnectionHandler) this.first).onConnected((ComponentName) this.second, (IBinder) this.third);
                return;
        }
    }

    /**
     * Fixes kind 12 with the controller, context and content in the slots case 12 reads; flag is
     * never read.
     */
    public SwitchRunnable(AdUnitController controller, Context context, AdUnitContent content, boolean flag) {
        this.kind = 12;
        this.first = controller;
        this.second = context;
        this.third = content;
    }

    /**
     * Fixes kind 10; payload goes into third and source into second, the slots case 10 reads them
     * from.
     */
    public SwitchRunnable(SdkClickHandler sdkClickHandler, String payload, String source) {
        this.kind = 10;
        this.first = sdkClickHandler;
        this.third = payload;
        this.second = source;
    }
}
