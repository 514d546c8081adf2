/*
 * Marital status values, each with a display label that toString returns. getMaritalStatusForValue
 * matches that label exactly and case-sensitively, with UNKNOWN returned for null or unmatched
 * text.
 */
package com.zenlebex.vrv.demographics;

public enum  VWMaritalStatus {
    DIVORCED("Divorced"),
    MARRIED("Married"),
    NEVER_MARRIED("Never Married"),
    SEPARATED("Separated"),
    WIDOWED("Widowed"),
    UNKNOWN("Unknown"),
    ;

    private final String value;

    VWMaritalStatus(String value) {
        this.value = value;
    }

    public static VWMaritalStatus getMaritalStatusForValue(String value)
    {
        if (value == null) return UNKNOWN;
        for(VWMaritalStatus status: values()) {
            if(value.equals(status.value)) {
                return status;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
