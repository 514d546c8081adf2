// Stand-in for MoPub's SDK (an ad network, not rebuilt here; see README): what MoPub tells of one
// impression; the stand-in knows only the ad unit.
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    private final String adUnitId;

    ImpressionData(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public JSONObject getJsonRepresentation() {
        try {
            return new JSONObject().put("adunit_id", adUnitId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
