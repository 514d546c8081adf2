/*
 * A mutable holder for a notification's display fields: title, body, channel, deep link, image
 * URLs, big-picture flag and rich-push JSON. Fields start as null or false until set. uriDeepLink
 * has only a getter, so nothing in this class ever sets it.
 */
package com.cydero.notification.models;

import org.json.JSONObject;

/**
 * What a notification shows, read from its payload; the caller's explicit title and body override
 * the payload's.
 */
public class PayloadData {
    private String title;
    private String body;
    private String channelId;
    private String uriDeepLink;
    private String largeIconUrl;
    private String bigPictureUrl;
    private boolean showBigPicture;
    /**
     * The setter stores the caller's JSONObject reference itself, so later changes to that object
     * show through getRichPushData.
     */
    private JSONObject richPushData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUriDeepLink() {
        return uriDeepLink;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public void setBigPictureUrl(String bigPictureUrl) {
        this.bigPictureUrl = bigPictureUrl;
    }

    public boolean isShowBigPicture() {
        return showBigPicture;
    }

    public void setShowBigPicture(boolean showBigPicture) {
        this.showBigPicture = showBigPicture;
    }

    public JSONObject getRichPushData() {
        return richPushData;
    }

    public void setRichPushData(JSONObject richPushData) {
        this.richPushData = richPushData;
    }
}
