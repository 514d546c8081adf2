package com.cydero.unity;

import android.app.Application;
import android.content.Context;

import com.cydero.notification.channels.NotificationChannelsUtils;

/**
 * The game's application: a static context for services and receivers, the activity tracking
 * behind UnityActivityManager, and the notification channels, made as the app starts.
 */
public class CyderoUnityApplication extends Application
{
    private static CyderoUnityApplication instance;

    public static CyderoUnityApplication getInstance()
    {
        return instance;
    }

    public static Context getContext()
    {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(UnityActivityManager.getInstance());
        NotificationChannelsUtils.createNotificationChannels(this);
    }
}
