/*
 * Holds ten collection flags for the location category, one per location attribute: coordinates,
 * altitude, the two accuracies, speed, course, permission, source and reverse geocoding.
 * initVariables asks the inherited isCollectEnabled about each key, built as "location_" plus a
 * suffix, and stores the answers; before that call every flag is false. equals and hashCode fold
 * in the inherited state first, then the ten flags in one fixed order.
 */
package com.zenlebex.vrv.config;

import java.util.List;

public class CollectLocationConfig extends CollectConfig {

    private static final String LOCATION = "location";
    private static final String LOCATION_LATITUDE = LOCATION + "_latitude";
    private static final String LOCATION_LONGITUDE = LOCATION + "_longitude";
    private static final String LOCATION_ALTITUDE = LOCATION + "_altitude";
    /**
     * The key suffix is "horizontalacc", not "accuracy", so this constant looks up
     * "location_horizontalacc" and fills horizontalAcc.
     */
    private static final String LOCATION_ACCURACY = LOCATION + "_horizontalacc";
    private static final String LOCATION_VERTICAL_ACCURACY = LOCATION + "_verticalacc";
    private static final String LOCATION_SPEED = LOCATION + "_speed";
    private static final String LOCATION_COURSE = LOCATION + "_course";
    private static final String LOCATION_PERMISSION = LOCATION + "_permission";
    private static final String LOCATION_SOURCE = LOCATION + "_source";
    private static final String LOCATION_GEOCODE = LOCATION + "_reverseGeocode";

    private boolean latitude;
    private boolean longitude;
    private boolean altitude;
    private boolean horizontalAcc;
    private boolean verticalAcc;
    private boolean speed;
    private boolean course;
    private boolean permission;
    private boolean source;
    private boolean reverseGeocode;

    CollectLocationConfig() {
    }

    CollectLocationConfig(List<String> whiteListedSdkKeys, List<String> blackListedSdkKeys) {
        super(whiteListedSdkKeys, blackListedSdkKeys);
    }

    @Override
    String getName() {
        return LOCATION;
    }

    @Override
    void initVariables() {
        latitude = isCollectEnabled(LOCATION_LATITUDE);
        longitude = isCollectEnabled(LOCATION_LONGITUDE);
        altitude = isCollectEnabled(LOCATION_ALTITUDE);
        horizontalAcc = isCollectEnabled(LOCATION_ACCURACY);
        verticalAcc = isCollectEnabled(LOCATION_VERTICAL_ACCURACY);
        speed = isCollectEnabled(LOCATION_SPEED);
        course = isCollectEnabled(LOCATION_COURSE);
        permission = isCollectEnabled(LOCATION_PERMISSION);
        source = isCollectEnabled(LOCATION_SOURCE);
        reverseGeocode = isCollectEnabled(LOCATION_GEOCODE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means a subclass instance is never equal, even if all flags match.
        // super.equals then compares the inherited state before any flag is checked, and the chain
        // stops at the first mismatch.
        if (o == null || CollectLocationConfig.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CollectLocationConfig that = (CollectLocationConfig) o;

        if (latitude != that.latitude) return false;
        if (longitude != that.longitude) return false;
        if (altitude != that.altitude) return false;
        if (horizontalAcc != that.horizontalAcc) return false;
        if (verticalAcc != that.verticalAcc) return false;
        if (speed != that.speed) return false;
        if (course != that.course) return false;
        if (permission != that.permission) return false;
        if (source != that.source) return false;
        return reverseGeocode == that.reverseGeocode;

    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds 1 for a true flag or 0 for false. Example: with a
        // base hash of 2 and only latitude true, the latitude step gives 2*31+1 = 63 and the
        // longitude step gives 63*31 = 1953, and so on. The order of the steps changes the result.
        // Every flag compared in equals must also be hashed here.
        int result = super.hashCode();
        result = 31 * result + (latitude ? 1 : 0);
        result = 31 * result + (longitude ? 1 : 0);
        result = 31 * result + (altitude ? 1 : 0);
        result = 31 * result + (horizontalAcc ? 1 : 0);
        result = 31 * result + (verticalAcc ? 1 : 0);
        result = 31 * result + (speed ? 1 : 0);
        result = 31 * result + (course ? 1 : 0);
        result = 31 * result + (permission ? 1 : 0);
        result = 31 * result + (source ? 1 : 0);
        result = 31 * result + (reverseGeocode ? 1 : 0);
        return result;
    }

    /**
     * Returns the value stored by initVariables; it reads false if that hook has not run on this
     * instance.
     */
    public boolean isLatitude() {
        return latitude;
    }

    public boolean isLongitude() {
        return longitude;
    }

    public boolean isAltitude() {
        return altitude;
    }

    public boolean isHorizontalAcc() {
        return horizontalAcc;
    }

    public boolean isVerticalAcc() {
        return verticalAcc;
    }

    public boolean isSpeed() {
        return speed;
    }

    public boolean isCourse() {
        return course;
    }

    public boolean isPermission() {
        return permission;
    }

    public boolean isSource() {
        return source;
    }

    public boolean isReverseGeocode() {
        return reverseGeocode;
    }
}
