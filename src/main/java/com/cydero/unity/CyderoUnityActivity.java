/*
 * Hosts Unity's player view in an AppCompat activity and drives the player from the lifecycle:
 * onResume resumes it, onPause pauses it, and onDestroy destroys it before the static references
 * are cleared. The data string of the launching intent, and of each later intent from onNewIntent,
 * goes to CoreMessageBridge, as do memory trim levels and each permission result. Listeners
 * registered through the two observable interfaces are held in copy-on-write lists, so a listener
 * can unregister itself while it is being notified without breaking the loop.
 */
package com.cydero.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.cydero.OnActivityResultListener;
import com.cydero.OnActivityResultObservable;
import com.cydero.OnRequestPermissionResultListener;
import com.cydero.OnRequestPermissionResultObservable;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the game's Unity activity: shows Unity's player view, hands activity and permission
 * results to the listeners registered with it, and hands the URL the app is opened with, memory
 * trims and permission results to C# through CoreMessageBridge.
 */
public class CyderoUnityActivity extends AppCompatActivity
        implements OnActivityResultObservable, OnRequestPermissionResultObservable
{
    /**
     * Set in onCreate and cleared in onDestroy only while this instance is still the current one,
     * so it is null before the first onCreate.
     */
    public static Activity activity;
    private static CyderoUnityActivity instance;

    protected UnityPlayer mUnityPlayer;
    /**
     * Iteration works on a snapshot, so a listener added during a dispatch is first called on the
     * next result.
     */
    private final List<OnActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();
    private final List<OnRequestPermissionResultListener> permissionResultListeners = new CopyOnWriteArrayList<>();

    /**
     * Returns null before onCreate has run and after the current instance is destroyed.
     */
    public static CyderoUnityActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        instance = this;
        // The player must exist before setContentView and before onResume or onPause touch it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Handles the URL of the intent that started the activity; later URLs arrive through
        // onNewIntent.
        handleOpenUrl(getIntent());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the launching intent.
        setIntent(intent);
        handleOpenUrl(intent);
    }

    private static void handleOpenUrl(Intent intent)
    {
        // Intents that carry no data, such as a plain launcher start, send nothing to the bridge.
        if (intent != null && intent.getDataString() != null)
        {
            CoreMessageBridge.getInstance().handleNativeOpenUrl(intent.getDataString());
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        CoreMessageBridge.getInstance().androidTrimMessage(level);
    }

    @Override
    protected void onDestroy()
    {
        // The player is destroyed before the statics are cleared and before super.onDestroy runs.
        mUnityPlayer.destroy();
        // If another instance has already replaced the statics, they are left pointing at it.
        if (instance == this)
        {
            activity = null;
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void registerOnActivityResultListener(OnActivityResultListener listener)
    {
        activityResultListeners.add(listener);
    }

    @Override
    public void unregisterOnActivityResultListener(OnActivityResultListener listener)
    {
        activityResultListeners.remove(listener);
    }

    @Override
    public void registerOnRequestPermissionsResultListener(OnRequestPermissionResultListener listener)
    {
        permissionResultListeners.add(listener);
    }

    @Override
    public void unregisterOnRequestPermissionsResultListener(OnRequestPermissionResultListener listener)
    {
        permissionResultListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultListener listener : activityResultListeners)
        {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CoreMessageBridge bridge = CoreMessageBridge.getInstance();
        // Bounded by the shorter array; an empty result, as from a cancelled request, makes no
        // bridge calls, but the listeners below are still called.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++)
        {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
                bridge.onPermissionGranted(permissions[i]);
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
            {
                bridge.onPermissionDeniedShowRationale(permissions[i]);
            }
            else
            {
                bridge.onPermissionDenied(permissions[i]);
            }
        }
        // Listeners get the raw arrays after the bridge has sent its per-permission events.
        for (OnRequestPermissionResultListener listener : permissionResultListeners)
        {
            listener.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
