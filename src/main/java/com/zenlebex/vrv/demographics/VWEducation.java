/*
 * Education levels, each with a display label that toString returns. getGenderForValue maps an
 * exact, case-sensitive label back to its constant and returns UNKNOWN for null or for any text
 * that matches no label.
 */
package com.zenlebex.vrv.demographics;

public enum  VWEducation {
    NONE("None"),
    HIGH_SCHOOL("High School"),
    SOME_COLLEGE("Some College"),
    POST_SECONDARY("Post Secondary"),
    ASSOCIATE("Associate"),
    BACHELORS("Bachelors"),
    MASTERS("Masters"),
    DOCTORATE("Doctorate"),
    UNKNOWN("Unknown");

    private final String value;

    VWEducation(String value) {
        this.value = value;
    }

    public static VWEducation getGenderForValue(String value)
    {
        if (value == null) {
            return UNKNOWN;
        }

        for(VWEducation education: values()) {
            if(value.equals(education.value)) {
                return education;
            }
        }
        return UNKNOWN;
    }
    
    @Override
    public String toString() {
        return this.value;
    }

}
