/*
 * Base class for activity lifecycle listeners in the io.presage package that gates and times every
 * callback through SafeDK. Each of the seven ActivityLifecycleCallbacks methods logs, returns at
 * once if "io.presage" is disabled, and otherwise wraps a call to the matching handle hook in
 * StartTimeStats start and stop marks keyed by its JVM descriptor. The hooks are empty here, so
 * subclasses put their behaviour in them; overriding an on method instead would lose the gating
 * and timing. Construction also runs through a measured path split across two constructors and a
 * static helper.
 */
package io.presage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public abstract class GrandMunster implements Application.ActivityLifecycleCallbacks {
  /**
   * Reachable only through the public no-arg constructor. It logs the same line logConstruction
   * already logged, so one construction writes two identical log entries, then asks SafeDK to
   * start a measurement using the package and descriptor joined by a bar.
   */
  private GrandMunster(StartTimeStats stats) {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;-><init>()V");
    if (!DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/GrandMunster;-><init>()V")) {
      return;
    }
  }

  /**
   * Java requires this(...) to be the first statement, so the logging and singleton lookup happen
   * while its argument is evaluated. The stopMeasure below runs once the private constructor has
   * returned.
   */
  public GrandMunster() {
    this(logConstruction());
    StartTimeStats.getInstance().stopMeasure("Lio/presage/GrandMunster;-><init>()V");
  }

  // Logs the construction before the delegating constructor runs.
  private static StartTimeStats logConstruction() {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;-><init>()V");
    // The returned instance serves only as the argument that selects the private constructor.
    return StartTimeStats.getInstance();
  }

  // Each lifecycle callback forwards to its handler only while SafeDK has the SDK enabled, and times it.

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Logging comes before the enabled check, so a disabled callback still leaves a log entry but
    // never reaches its hook.
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
    if (!DexBridge.isSDKEnabled("io.presage")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("io.presage",
        "Lio/presage/GrandMunster;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
    handleActivityCreated(activity, savedInstanceState);
    instance.stopMeasure("Lio/presage/GrandMunster;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
  }

  /**
   * Same shape as onActivityCreated; only the descriptor string and the hook called differ.
   */
  @Override
  public void onActivityStarted(Activity activity) {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;->onActivityStarted(Landroid/app/Activity;)V");
    if (!DexBridge.isSDKEnabled("io.presage")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("io.presage", "Lio/presage/GrandMunster;->onActivityStarted(Landroid/app/Activity;)V");
    handleActivityStarted(activity);
    instance.stopMeasure("Lio/presage/GrandMunster;->onActivityStarted(Landroid/app/Activity;)V");
  }

  @Override
  public void onActivityResumed(Activity activity) {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;->onActivityResumed(Landroid/app/Activity;)V");
    if (!DexBridge.isSDKEnabled("io.presage")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("io.presage", "Lio/presage/GrandMunster;->onActivityResumed(Landroid/app/Activity;)V");
    handleActivityResumed(activity);
    instance.stopMeasure("Lio/presage/GrandMunster;->onActivityResumed(Landroid/app/Activity;)V");
  }

  /**
   * Pause and stop follow the same gate, time and delegate sequence as the other callbacks.
   */
  @Override
  public void onActivityPaused(Activity activity) {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;->onActivityPaused(Landroid/app/Activity;)V");
    if (!DexBridge.isSDKEnabled("io.presage")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("io.presage", "Lio/presage/GrandMunster;->onActivityPaused(Landroid/app/Activity;)V");
    handleActivityPaused(activity);
    instance.stopMeasure("Lio/presage/GrandMunster;->onActivityPaused(Landroid/app/Activity;)V");
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;->onActivityStopped(Landroid/app/Activity;)V");
    if (!DexBridge.isSDKEnabled("io.presage")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("io.presage", "Lio/presage/GrandMunster;->onActivityStopped(Landroid/app/Activity;)V");
    handleActivityStopped(activity);
    instance.stopMeasure("Lio/presage/GrandMunster;->onActivityStopped(Landroid/app/Activity;)V");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
    if (!DexBridge.isSDKEnabled("io.presage")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("io.presage",
        "Lio/presage/GrandMunster;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
    // outState is passed to the hook as the same object, so anything a subclass writes into it
    // lands in the bundle the framework supplied.
    handleActivitySaveInstanceState(activity, outState);
    instance.stopMeasure("Lio/presage/GrandMunster;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
  }

  /**
   * handleActivityDestroyed runs inside this callback's measurement, so its time counts toward the
   * onActivityDestroyed descriptor.
   */
  @Override
  public void onActivityDestroyed(Activity activity) {
    Logger.d("Ogury|SafeDK: Execution> Lio/presage/GrandMunster;->onActivityDestroyed(Landroid/app/Activity;)V");
    if (!DexBridge.isSDKEnabled("io.presage")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("io.presage", "Lio/presage/GrandMunster;->onActivityDestroyed(Landroid/app/Activity;)V");
    handleActivityDestroyed(activity);
    instance.stopMeasure("Lio/presage/GrandMunster;->onActivityDestroyed(Landroid/app/Activity;)V");
  }

  /**
   * The hooks do nothing by default. An override runs only while io.presage is enabled and inside
   * the timing of the matching on callback.
   */
  public void handleActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  public void handleActivityDestroyed(Activity activity) {
  }

  public void handleActivityPaused(Activity activity) {
  }

  public void handleActivityResumed(Activity activity) {
  }

  public void handleActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  public void handleActivityStarted(Activity activity) {
  }

  /**
   * As with the other hooks, an override here is timed under the onActivityStopped descriptor.
   */
  public void handleActivityStopped(Activity activity) {
  }
}
