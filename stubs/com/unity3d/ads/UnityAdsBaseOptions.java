// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): the object id that a
// load and a show carry.
package com.unity3d.ads;

public class UnityAdsBaseOptions {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
