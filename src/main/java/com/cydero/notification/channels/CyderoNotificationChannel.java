package com.cydero.notification.channels;

import android.app.NotificationManager;

/**
 * One entry of the raw resource "notification_channels". The defaults are those of a channel that
 * Android makes with only an id and a name.
 */
public class CyderoNotificationChannel {
    private String id;
    private String name;
    private String description;
    private int importance = NotificationManager.IMPORTANCE_DEFAULT;
    private boolean enableLights;
    private int lightColor;
    private boolean enableVibration;
    private long[] vibrationPattern;
    private String groupId;
    private int lockscreenVisibility = NotificationManager.VISIBILITY_NO_OVERRIDE;
    private boolean bypassDnd;
    private boolean showBadge = true;

    /** For Gson, so that the defaults above hold for fields the JSON leaves out. */
    public CyderoNotificationChannel() {
    }

    public CyderoNotificationChannel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getImportance() {
        return importance;
    }

    public boolean isEnableLights() {
        return enableLights;
    }

    public int getLightColor() {
        return lightColor;
    }

    public boolean isEnableVibration() {
        return enableVibration;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getLockscreenVisibility() {
        return lockscreenVisibility;
    }

    public boolean isBypassDnd() {
        return bypassDnd;
    }

    public boolean isShowBadge() {
        return showBadge;
    }
}
