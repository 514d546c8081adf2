package com.zenlebex.vrv.config;

import java.util.List;

/**
 * Parser from enum values to variables for Collect device.
 */
public class CollectDeviceConfig extends CollectConfig {

    /** The name of available external space. */
    private static final String DEVICE_AVAILABLE_EXTERNAL_SPACE = "device_availableexternalspace";
    /** The name of available space. */
    private static final String DEVICE_AVAILABLE_SPACE = "device_availablespace";
    /** The name of device. */
    private static final String DEVICE = "device";
    /** The name of mobile carrier. */
    private static final String DEVICE_MOBILE_CARRIER = "device_mobileCarrier";
    /** The name of os version. */
    private static final String DEVICE_OS_VERSION = "device_osversion";
    /** The name of google play services. */
    private static final String DEVICE_PLAY_SERVICES = "device_googlePlayServices";
    /** The name of sdcard. */
    private static final String DEVICE_SDCARD = "device_sdcard";
    /** The name of type. */
    private static final String DEVICE_TYPE = "device_type";

    /** Flag to collect available external space. */
    private boolean availableExternalSpace;
    /** Flag to collect available space. */
    private boolean availableSpace;
    /** Flag to collect mobile carrier. */
    private boolean mobileCarrier;
    /** Flag to collect os version. */
    private boolean osVersion;
    /** Flag to collect google play services version. */
    private boolean playServicesVersion;
    /** Flag to collect sdcard. */
    private boolean sdcard;
    /** Flag to collect type. */
    private boolean type;

    /** Creates an empty instance. */
    CollectDeviceConfig() {
        // Leaves both lists null and every flag false.
        super();
    }

    /** Creates an instance from the included and excluded values. */
    CollectDeviceConfig(final List<String> sIncluded, final List<String> sExcluded) {
        // Flags are filled only when the base parse sets collect.
        super(sIncluded, sExcluded);
    }

    /** {@inheritDoc}. */
    @Override
    public boolean equals(final Object sO) {
        // Equality needs the same class, equal base fields and all seven flags equal.
        boolean eq = false;

        // check instance
        if (this == sO) {
            // return true
            eq = true;
        } else if (sO != null && CollectDeviceConfig.class == sO.getClass()) {
            // check is super equals
            if (super.equals(sO)) {
                // cast to collect config
                final CollectDeviceConfig config = (CollectDeviceConfig) sO;
                // compare flags
                eq = availableSpace == config.availableSpace;
                if (eq) {
                    eq = availableExternalSpace == config.availableExternalSpace;
                }
                if (eq) {
                    eq = osVersion == config.osVersion;
                }
                if (eq) {
                    eq = sdcard == config.sdcard;
                }
                if (eq) {
                    eq = mobileCarrier == config.mobileCarrier;
                }
                if (eq) {
                    eq = playServicesVersion == config.playServicesVersion;
                }
                if (eq) {
                    eq = type == config.type;
                }
            }
        }

        // return equality
        return eq;
    }

    /** {@inheritDoc}. */
    @Override
    String getName() {
        // Prefix used by the base parse filter. Entries such as "device_type" match it.
        return DEVICE;
    }

    /** {@inheritDoc}. */
    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so equal configs give equal hashes.
        int result = super.hashCode();
        result = 31 * result + (availableSpace ? 1 : 0); // NOSONAR
        result = 31 * result + (availableExternalSpace ? 1 : 0); // NOSONAR
        result = 31 * result + (osVersion ? 1 : 0); // NOSONAR
        result = 31 * result + (type ? 1 : 0); // NOSONAR
        result = 31 * result + (sdcard ? 1 : 0); // NOSONAR
        result = 31 * result + (mobileCarrier ? 1 : 0); // NOSONAR
        result = 31 * result + (playServicesVersion ? 1 : 0); // NOSONAR
        return result;
    }

    /** {@inheritDoc}. */
    @Override
    void initVariables() {
        // Names are compared exactly and case-sensitively, so "device_availablespace" and
        // "device_osversion" must be written in lowercase in the input lists.
        availableSpace = isCollectEnabled(DEVICE_AVAILABLE_SPACE);
        availableExternalSpace = isCollectEnabled(DEVICE_AVAILABLE_EXTERNAL_SPACE);
        osVersion = isCollectEnabled(DEVICE_OS_VERSION);
        type = isCollectEnabled(DEVICE_TYPE);
        sdcard = isCollectEnabled(DEVICE_SDCARD);
        mobileCarrier = isCollectEnabled(DEVICE_MOBILE_CARRIER);
        // The name checked here is "device_googlePlayServices", which differs from the flag's
        // name.
        playServicesVersion = isCollectEnabled(DEVICE_PLAY_SERVICES);
    }

    /**
     * Is available external space.
     *
     * @return the boolean
     */
    public boolean isAvailableExternalSpace() {
        return availableExternalSpace;
    }

    /**
     * Is available space.
     *
     * @return the boolean
     */
    public boolean isAvailableSpace() {
        return availableSpace;
    }

    /**
     * Is mobile carrier.
     *
     * @return the boolean
     */
    public boolean isMobileCarrier() {
        return mobileCarrier;
    }

    /**
     * Is os version.
     *
     * @return the boolean
     */
    public boolean isOsVersion() {
        return osVersion;
    }

    /**
     * Is google play services version.
     *
     * @return the boolean
     */
    public boolean isPlayServicesVersion() {
        return playServicesVersion;
    }

    /**
     * Is sdcard.
     *
     * @return the boolean
     */
    public boolean isSdcard() {
        return sdcard;
    }

    /**
     * Is type.
     *
     * @return the boolean
     */
    public boolean isType() {
        return type;
    }
}
