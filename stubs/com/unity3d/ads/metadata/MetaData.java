// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): settings for the
// SDK, each under its category, kept and printed once committed.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInAd;

public class MetaData {
    static final Map<String, Object> committed = new LinkedHashMap<>();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private String category;

    public MetaData(Context context) {
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean set(String key, Object value) {
        values.put(category == null ? key : category + "." + key, value);
        return true;
    }

    public void commit() {
        StandInAd.log("Unity Ads", "metadata " + values);
        committed.putAll(values);
    }
}
