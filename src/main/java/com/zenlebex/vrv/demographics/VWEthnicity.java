/*
 * Ethnicity values, each with a display label returned by toString. getEthnicityForValue matches
 * that label exactly and case-sensitively, and returns UNKNOWN for null or unmatched text.
 */
package com.zenlebex.vrv.demographics;

public enum  VWEthnicity {
    AFRICAN("African"),
    ASIAN("Asian"),
    EUROPEAN("European"),
    HISPANIC("Hispanic"),
    UNKNOWN("Unknown"),
    ;

    private final String value;

    VWEthnicity(String value) {
        this.value = value;
    }

    public static VWEthnicity getEthnicityForValue(String value)
    {
        if (value == null) return UNKNOWN;
        for(VWEthnicity ethnic: values()) {
            if(value.equals(ethnic.value)) {
                return ethnic;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
