/*
 * Maps between display labels, whole-year ages and fixed age buckets. Each constant holds an
 * inclusive from/to span and the label that toString returns and getAgeRangeForValue matches
 * exactly. UNKNOWN (-1 to -1) is returned for null or unmatched labels.
 */
package com.zenlebex.vrv.demographics;

public enum VWAgeRange {
    UNDER_13(0, 12, "Under 13"),
    FROM_13_TO_17(13, 17, "13 to 17"),
    FROM_18_TO_24(18, 24, "18 to 24"),
    FROM_25_TO_34(25, 34,"25 to 34"),
    FROM_35_TO_44(35, 44, "35 to 44"),
    FROM_45_TO_54(45, 54, "45 to 54"),
    FROM_55_TO_64(55, 64, "55 to 64"),
    FROM_65_AND_OVER(65, Integer.MAX_VALUE, "65 and Over"),
    UNKNOWN(-1, -1, "Unknown");

    private final String value;
    private final int from;
    private final int to;

    VWAgeRange(int from, int to, String value) {
        this.from = from;
        this.to = to;
        this.value = value;
    }

    public static VWAgeRange getAgeRangeForValue(String value)
    {
        if (value == null) return UNKNOWN;
        for(VWAgeRange range: values()) {
            if(value.equals(range.value)) {
                return range;
            }
        }
        return UNKNOWN;
    }

    static VWAgeRange getRangeForAge(int age)
    {
        for(VWAgeRange range: values()) {
            // Both bounds are inclusive, so 12 gives UNDER_13 and 13 gives FROM_13_TO_17. A
            // negative age falls through to UNKNOWN.
            if (age >= range.from && age <= range.to) {
                return range;
            }
        }
        return VWAgeRange.UNKNOWN;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
