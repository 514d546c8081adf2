/*
 * Hosts the Unity activity and offers static entry points that read the static instance, which is
 * set in onCreate and cleared in onDestroy. The notification and vibration entry points log and
 * return a default when no activity exists. A chat fragment is layered over the content view, and
 * a static FragmentManager lets closeChat, the back key and focus changes find it. A black
 * full-screen image overlay is shown on pause and hidden on resume. Gaining focus applies
 * immersive flags and schedules a delayed HideRunnable on a main-looper handler. Memory,
 * launch-time and cutout queries read system services, and onDestroy clears all state before
 * ending the process.
 */
package com.cydero;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;

import com.cydero.chat.ChatFragment;
import com.cydero.chat.ClubChatFragment;
import com.cydero.chat.helper.UnityChatCallbackListener;
import com.cydero.unity.CyderoUnityActivity;
import com.cydero.util.UnityCallbackListener;
import com.cydero.vibration.WofVibrationManager;

import unnamed.BackPressCallback;
import unnamed.ErrorMessageRunnable;
import unnamed.HideRunnable;
import unnamed.IntentHelper;
import unnamed.KeyboardHiddenListener;
import unnamed.MessageRunnable;
import unnamed.TimeoutRunnable;

public class WofUnityActivity extends CyderoUnityActivity
{
    /** Immersive full screen: status and navigation bars hidden until a swipe shows them. */
    public static final int IMMERSIVE_UI_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * Set in onCreate after super.onCreate and nulled in onDestroy, so a null here means no live
     * activity for the static methods to use.
     */
    public static WofUnityActivity instance;
    /**
     * Created in onCreate and nulled in onDestroy; the vibration methods treat its null as "no
     * activity yet".
     */
    public static WofVibrationManager vibrationHelper;
    /**
     * Assigned by openChat and nulled in onDestroy; closeChat and onWindowFocusChanged read a null
     * as "no chat opened yet".
     */
    public static FragmentManager fragmentManager;

    public ActivityManager activityManager = null;
    /**
     * Main-looper handler created in onCreate; it runs overlayHideTask, and onDestroy removes that
     * task before dropping the handler.
     */
    public Handler handler = null;
    /**
     * Scheduled by onWindowFocusChanged; while it is non-null, later focus gains neither reapply
     * the immersive flags nor schedule another task.
     */
    public HideRunnable overlayHideTask = null;
    public boolean overlayPending = false;
    /**
     * Base for getTimeSinceLaunch, taken from SystemClock.elapsedRealtime, which counts
     * milliseconds since boot including deep sleep.
     */
    public long launchTimeMillis = 0;
    // Overlay to hide the app while its backgrounded
    public ImageView overlayView = null;
    public BackPressCallback backPressCallback = null;
    public UnityCallbackListener unityCallbackListener = null;

    public static boolean areNotificationsEnabled()
    {
        if (instance == null)
        {
            Log.e("WofUnityActivity", "Warning: areNotificationsEnabled called before activity exists");
            // With no context to query, this defaults to reporting notifications as enabled.
            return true;
        }

        return NotificationManagerCompat.from(instance).areNotificationsEnabled();
    }

    public static boolean canOpenAppNotificationSettings()
    {
        if (instance == null)
        {
            Log.e("WofUnityActivity", "Warning: canOpenAppNotificationSettings called before activity exists");
            return false;
        }
        // The settings screen counts as openable only if the package manager resolves an activity
        // for the intent; a null ActivityInfo yields false.
        return IntentHelper.getAppNotificationSettingsIntent(instance).resolveActivityInfo(instance.getPackageManager(), 0) != null;
    }

    public static void openChat(boolean forClub, UnityChatCallbackListener unityChatCallbackListener)
    {
        final WofUnityActivity activity = instance;
        final ChatFragment fragment = forClub ? ClubChatFragment.newInstance() : ChatFragment.newInstance(false);
        fragment.setUnityChatCallbackListener(unityChatCallbackListener);
        fragment.setKeyboardHiddenListener(new KeyboardHiddenListener(activity));

        // Stored statically so closeChat and the focus handler can later look the chat up by its
        // tag.
        fragmentManager = activity.getSupportFragmentManager();
        // Adding over android.R.id.content and onto the back stack under "CHAT_FRAGMENT" lets
        // closeChat's popBackStack or a back press remove it.
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, "CHAT_FRAGMENT")
                .addToBackStack("CHAT_FRAGMENT")
                .commit();
    }

    public static boolean closeChat()
    {
        // Returns false before any openChat, when no fragment carries the tag, or when it is not
        // visible; only a visible chat is popped.
        ChatFragment fragment = fragmentManager == null ? null : (ChatFragment) fragmentManager.findFragmentByTag("CHAT_FRAGMENT");
        if (fragment != null && fragment.isVisible())
        {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static void startChat(UnityChatCallbackListener listener) {
        openChat(false, listener);
    }

    public static void startClubChat(UnityChatCallbackListener listener) {
        openChat(true, listener);
    }

    public static void messagesLoaded(String messages)
    {
        // runOnUiThread runs the task at once on the main thread and posts it otherwise; the
        // message methods pass 0 after loading, 1 after sending and 2 for a send failure, while
        // load failures use ErrorMessageRunnable with 12.
        instance.runOnUiThread(new MessageRunnable(messages, 0));
    }

    public static void messagesSent(String messages)
    {
        instance.runOnUiThread(new MessageRunnable(messages, 1));
    }

    public static void messagesLoadedFailed(String errorType, String errorMessage)
    {
        instance.runOnUiThread(new ErrorMessageRunnable(errorType, false, errorMessage, 12));
    }

    public static void messagesSentFailed(String errorMessage)
    {
        instance.runOnUiThread(new MessageRunnable(errorMessage, 2));
    }

    // Vibration methods begin
    public static boolean isVibrationSupported()
    {
        if (vibrationHelper == null)
        {
            Log.e("WofUnityActivity", "Warning: isVibrationSupported called before activity exists");
            return false;
        }
        return vibrationHelper.isVibrationSupported();
    }

    public static boolean isVibratorSupportedByOS()
    {
        if (vibrationHelper == null)
        {
            Log.e("WofUnityActivity", "Warning: isVibratorSupportedByOS called before activity exists");
            return false;
        }
        // The result depends only on the API level (26 or later gives true), yet it still returns
        // false while vibrationHelper is null.
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean hasVibrator()
    {
        if (vibrationHelper == null)
        {
            Log.e("WofUnityActivity", "Warning: hasVibrator called before activity exists");
            return false;
        }
        return vibrationHelper.hasVibrator();
    }

    public static boolean hasAmplitudeControl()
    {
        if (vibrationHelper == null)
        {
            Log.e("WofUnityActivity", "Warning: hasAmplitudeControl called before activity exists");
            return false;
        }
        return vibrationHelper.hasAmplitudeControl();
    }

    public static void playImpactVibration(int type)
    {
        if (vibrationHelper == null)
        {
            Log.e("WofUnityActivity", "Warning: playImpactVibration called before activity exists");
            return;
        }
        vibrationHelper.playImpactVibration(type);
    }

    public static void playNotificationVibration(int type)
    {
        if (vibrationHelper == null)
        {
            Log.e("WofUnityActivity", "Warning: playNotificationVibration called before activity exists");
            return;
        }
        vibrationHelper.playNotificationVibration(type);
    }

    public static void playSelectionVibration()
    {
        if (vibrationHelper == null)
        {
            Log.e("WofUnityActivity", "Warning: playSelectionVibration called before activity exists");
            return;
        }
        vibrationHelper.playSelectionVibration();
    }
    // Vibration methods end

    public static void openAppNotificationSettings()
    {
        Context context = instance;
        if (context == null)
        {
            Log.e("WofUnityActivity", "Warning: openAppNotificationSettings called before activity exists");
            return;
        }
        // The intent is started without checking that it resolves; canOpenAppNotificationSettings
        // performs that check.
        context.startActivity(IntentHelper.getAppNotificationSettingsIntent(context));
    }

    public static void openAppSettings()
    {
        Context context = instance;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // For a package named a.b this builds the URI package:a.b, which the details-settings
        // action uses to pick the app.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        intent.setData(packageUri);
        context.startActivity(intent);
    }

    // DEFAULT BEHAVIORS AND OVERRIDES
    public void testAnr()
    {
        long startTimeMillis = System.currentTimeMillis();
        Context context = instance;

        Toast toast = Toast.makeText(context, "Initiating ANR...", Toast.LENGTH_SHORT);
        toast.show();
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        final Handler handler2 = new Handler();
        handler2.postDelayed(new TimeoutRunnable(startTimeMillis, toast, handler2), 100L);
        final Object obj = new Object();
        runOnUiThread(new HideRunnable(obj, 3));
    }

    public long getTimeSinceLaunch()
    {
        if (isDestroyed())
        {
            Log.e("WofUnityActivity", "getTimeSinceLaunch() called when no activity exists");
            // Long.MIN_VALUE marks the destroyed case so callers can tell it apart from any real
            // duration.
            return Long.MIN_VALUE;
        } else {
            // Example: a launch at 10,000 ms since boot and a call at 25,000 ms return 15,000.
            return SystemClock.elapsedRealtime() - launchTimeMillis;
        }
    }

    public long getAvailableMemory()
    {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills memoryInfo in place; availMem is read after it.
        activityManager.getMemoryInfo(memoryInfo);
        // Note: This will return in bytes the total remaining available RAM on the device
        // NOT the remaining available RAM before the OS has to start closing things
        return memoryInfo.availMem;
    }

    public long getUsedMemory()
    {
        // getTotalPss reports kilobytes for the single requested pid; casting to long before
        // multiplying keeps the result from overflowing int, e.g. 3,000,000 KB gives 3,072,000,000
        // bytes.
        return (long) activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPss() * 1024;
    }

    // Safe area from the display cutout insets, available on Android 9+
    public Rect getSafeArea()
    {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // This is null until the decor view is attached, and then the method returns null.
        WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(decorView);
        if (rootWindowInsets != null)
        {
            DisplayCutoutCompat displayCutoutCompat = rootWindowInsets.getDisplayCutout();
            if (displayCutoutCompat != null)
            {
                int sdkInt = Build.VERSION.SDK_INT;
                // Below API 28 a present cutout yields an all-zero Rect; from 28 on, a cutout with
                // a 100 px top inset gives Rect(0, 100, 0, 0).
                return new Rect(sdkInt >= 28 ? displayCutoutCompat.getSafeInsetLeft() : 0,
                        sdkInt >= 28 ? displayCutoutCompat.getSafeInsetTop() : 0,
                        sdkInt >= 28 ? displayCutoutCompat.getSafeInsetRight() : 0,
                        sdkInt >= 28 ? displayCutoutCompat.getSafeInsetBottom() : 0);
            }
        }
        // Callers must handle null here, which means no insets or no cutout, as distinct from a
        // zero Rect.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Taken before super.onCreate so the measured launch time includes the superclass setup.
        launchTimeMillis = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        instance = this;

        handler = new Handler(Looper.getMainLooper());

        // Built after instance is set, because it receives instance as its context.
        vibrationHelper = new WofVibrationManager(instance);

        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        // Full-screen overlay image, shown while the activity is paused
        overlayView = new ImageView(this);
        overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayView.setBackgroundColor(Color.BLACK);
        overlayView.setImageResource(R.drawable.bg_overlay);
        overlayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Added after super.onCreate, so it sits above the views already in the content container.
        viewGroup.addView(overlayView);

        backPressCallback = new BackPressCallback(this, 2);
        // Passing this as lifecycle owner lets the dispatcher drop the callback when the activity
        // is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    public void setUnityCallbackListener(UnityCallbackListener listener) {
        this.unityCallbackListener = listener;
    }

    public void setBackPressCallbackEnabled(boolean enabled)
    {
        Log.d("WofUnityActivity", "[BackButton] Callback enabled: " + enabled);
        // Valid only between onCreate and onDestroy, which are when backPressCallback exists.
        backPressCallback.setEnabled(enabled);
    }

    public boolean getBackPressCallbackEnabled()
    {
        return backPressCallback.isEnabled();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        overlayView.setVisibility(View.GONE);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // A finishing activity is not shown the overlay, since it will not resume.
        if (!isFinishing()) overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDestroy()
    {
        // Statics are cleared first so static entry points see no activity during teardown.
        instance = null;
        vibrationHelper = null;
        fragmentManager = null;
        activityManager = null;
        // The pending hide task is removed before the handler is dropped so it cannot run after
        // destruction.
        if (overlayHideTask != null) handler.removeCallbacks(overlayHideTask);
        handler = null;
        overlayView = null;
        backPressCallback = null;
        unityCallbackListener = null;
        super.onDestroy();
        // The whole process is ended after super.onDestroy, with System.exit(0) following as a
        // second way to stop it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Focus handling is skipped while a chat fragment is visible, leaving the window flags
        // untouched during chat.
        ChatFragment fragment = fragmentManager == null ? null : (ChatFragment) fragmentManager.findFragmentByTag("CHAT_FRAGMENT");
        if (hasFocus && (fragment == null || !fragment.isVisible()))
        {
            // True here means a hide task already exists, so only the window flags further down
            // are applied.
            overlayPending = overlayHideTask != null;
            if (!overlayPending)
            {
                if (instance != null)
                {
                    getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_UI_FLAGS);
                }
                overlayPending = true;
                overlayHideTask = new HideRunnable(this, 2);
                // Example: focus gained at time t leads HideRunnable(this, 2) to run at t plus
                // 1,500 ms on the main looper.
                handler.postDelayed(overlayHideTask, 1500);
            }
            Window window = getWindow();
            // These flags are applied on every focus gain that passes the chat check, even when a
            // hide task is pending.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isPredictiveBackGestureSupported()
    {
        return Build.VERSION.SDK_INT >= 33;
    }

    public boolean isPredictiveBackGestureEnabled()
    {
        // Needs both the secure setting navigation_mode to read 2, with 0 used when it is missing,
        // and API 33 or later.
        return Settings.Secure.getInt(getContentResolver(), "navigation_mode", 0) == 2 && isPredictiveBackGestureSupported();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("WofUnityActivity", "[BackButton] onKeyDown(): KEYCODE_BACK");
                // Without predictive back, closing an open chat consumes the event
                if (!isPredictiveBackGestureSupported() && closeChat())
                {
                    return true;
                }
                break;

            default:
                break;
        }
        // On API 33 and up closeChat is not tried here, and the key goes straight to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }
}
