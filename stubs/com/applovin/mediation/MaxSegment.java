// Stand-in for a MAX targeting segment (see ../sdk/AppLovinSdk.java).
package com.applovin.mediation;

import java.util.List;

public class MaxSegment {
    private final int key;
    private final List<Integer> values;

    public MaxSegment(int key, List<Integer> values) {
        this.key = key;
        this.values = values;
    }

    @Override
    public String toString() {
        return key + ":" + values;
    }
}
