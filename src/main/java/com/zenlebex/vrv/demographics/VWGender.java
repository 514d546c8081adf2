/*
 * Gender values, each with a display label that toString returns. getGenderForValue matches the
 * label exactly and case-sensitively, returning UNKNOWN for null or unmatched text.
 */
package com.zenlebex.vrv.demographics;

public enum VWGender {
    FEMALE("Female"),
    MALE("Male"),
    OTHER("Other"),
    UNKNOWN("Unknown");

    private final String value;

    public static final String AD_CELL_KEY = "gender";

    VWGender(String value) {
        this.value = value;
    }

    public static VWGender getGenderForValue(String value)
    {
        if (value == null) {
            return UNKNOWN;
        }

        for(VWGender gender: values()) {
            if(value.equals(gender.value)) {
                return gender;
            }
        }
        return UNKNOWN;
    }
    
    @Override
    public String toString() {
        return this.value;
    }

}
