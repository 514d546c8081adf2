package com.cydero.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.OnActivityResultListener;
import com.cydero.OnActivityResultObservable;
import com.cydero.OnRequestPermissionResultListener;
import com.cydero.OnRequestPermissionResultObservable;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the game's Unity activity: shows Unity's player view and hands activity and permission
 * results to the listeners registered with it.
 */
public class CyderoUnityActivity extends AppCompatActivity
        implements OnActivityResultObservable, OnRequestPermissionResultObservable
{
    public static Activity activity;
    private static CyderoUnityActivity instance;

    protected UnityPlayer mUnityPlayer;
    private final List<OnActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();
    private final List<OnRequestPermissionResultListener> permissionResultListeners = new CopyOnWriteArrayList<>();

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
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy()
    {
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
        for (OnRequestPermissionResultListener listener : permissionResultListeners)
        {
            listener.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
