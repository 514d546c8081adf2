// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): the mediation's name
// and version, settings in the "mediation" category.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MediationMetaData extends MetaData {
    public MediationMetaData(Context context) {
        super(context);
        setCategory("mediation");
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setVersion(String version) {
        set("version", version);
    }
}
