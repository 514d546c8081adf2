// Stand-in for APS's bid (see AdRegistration): its targeting keywords name the slot bid on.
package com.amazon.device.ads;

import java.util.Collections;
import java.util.Map;

public class DTBAdResponse {
    private final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }

    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        return Collections.singletonMap("amznslots", size.slotUuid);
    }

    @Override
    public String toString() {
        return "bid for " + size.slotUuid;
    }
}
