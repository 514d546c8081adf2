package com.cydero.host;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Android's answer where Robolectric's differs: the system takes a null channel id for the default
 * channel (which an app that targets API 26 or later doesn't have), where Robolectric throws.
 */
@Implements(NotificationManager.class)
public class HostNotificationManager extends ShadowNotificationManager {
    @Implementation
    @Override
    protected NotificationChannel getNotificationChannel(String channelId) {
        return super.getNotificationChannel(channelId == null ? NotificationChannel.DEFAULT_CHANNEL_ID : channelId);
    }
}
