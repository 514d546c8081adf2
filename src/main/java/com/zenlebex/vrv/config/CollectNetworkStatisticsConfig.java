/*
 * Holds four collection flags for the network statistics category: endpoints, protocols, duration
 * and network type. initVariables fills them through the inherited isCollectEnabled, one key per
 * flag formed as "networkStatistics_" plus a suffix, and the flags read false until then. Equality
 * and hashing combine the inherited state with the four flags.
 */
package com.zenlebex.vrv.config;

import java.util.List;

public class CollectNetworkStatisticsConfig extends CollectConfig {

    private static final String NETWORK_STATISTICS = "networkStatistics";
    private static final String ENDPOINTS = NETWORK_STATISTICS + "_endpoints";
    private static final String PROTOCOLS = NETWORK_STATISTICS + "_protocols";
    private static final String DURATION = NETWORK_STATISTICS + "_duration";
    /**
     * The field is named type but the key suffix is "network_type", giving
     * "networkStatistics_network_type".
     */
    private static final String TYPE = NETWORK_STATISTICS + "_network_type";

    private boolean endpoints;
    private boolean protocols;
    private boolean duration;
    private boolean type;

    CollectNetworkStatisticsConfig() {
    }

    CollectNetworkStatisticsConfig(List<String> whiteListedSdkKeys, List<String> blackListedSdkKeys) {
        super(whiteListedSdkKeys, blackListedSdkKeys);
    }

    @Override
    String getName() {
        return NETWORK_STATISTICS;
    }

    @Override
    void initVariables() {
        endpoints = isCollectEnabled(ENDPOINTS);
        protocols = isCollectEnabled(PROTOCOLS);
        duration = isCollectEnabled(DURATION);
        type = isCollectEnabled(TYPE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null argument or any other runtime class, including a subclass, returns false before
        // super.equals is reached.
        if (o == null || CollectNetworkStatisticsConfig.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CollectNetworkStatisticsConfig that = (CollectNetworkStatisticsConfig) o;

        if (endpoints != that.endpoints) return false;
        if (protocols != that.protocols) return false;
        if (duration != that.duration) return false;
        return type == that.type;

    }

    @Override
    public int hashCode() {
        // The flags are hashed in the same order equals checks them, each adding 1 when true after
        // multiplying by 31.
        int result = super.hashCode();
        result = 31 * result + (endpoints ? 1 : 0);
        result = 31 * result + (protocols ? 1 : 0);
        result = 31 * result + (duration ? 1 : 0);
        result = 31 * result + (type ? 1 : 0);
        return result;
    }

    public boolean isEndpoints() {
        return endpoints;
    }

    public boolean isProtocols() {
        return protocols;
    }

    public boolean isDuration() {
        return duration;
    }

    public boolean isType() {
        return type;
    }
}
