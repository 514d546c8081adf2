/*
 * Income buckets, each holding a half-open from/to span and a display label.
 * getIncomeRangeForValue matches the label exactly and returns UNKNOWN for null or unknown text.
 * getRangeForIncome picks the bucket that contains a given income.
 */
package com.zenlebex.vrv.demographics;

public enum VWIncomeRange {
    LESS_THAN_25K(0, 25000, "Less than 25K"),
    FROM_25K_TO_50K(25000, 50000, "25 to 50K"),
    FROM_50K_TO_75K(50000, 75000, "50 to 75K"),
    FROM_75K_TO_100K(75000, 100000, "75 to 100K"),
    FROM_100K_TO_150K(100000, 150000, "100 to 150K"),
    FROM_150K_TO_200K(150000, 200000, "150 to 200K"),
    OVER_200K(200000, Integer.MAX_VALUE, "Over 200K"),
    UNKNOWN(-1, -1, "Unknown");

    private final String value;
    private final int from;
    private final int to;

    VWIncomeRange(int from, int to, String value) {
        this.from = from;
        this.to = to;
        this.value = value;
    }

    public static VWIncomeRange getIncomeRangeForValue(String value)
    {
        if (value == null) return UNKNOWN;
        for(VWIncomeRange incomeRange: values()) {
            if(value.equals(incomeRange.value)) {
                return incomeRange;
            }
        }
        return UNKNOWN;
    }

    static VWIncomeRange getRangeForIncome(int income)
    {
        for(VWIncomeRange range: values()) {
            // The lower bound is inclusive and the upper bound exclusive, so 25000 gives
            // FROM_25K_TO_50K, not LESS_THAN_25K. Negative incomes match nothing and return
            // UNKNOWN.
            if (income >= range.from && income < range.to) {
                return range;
            }
        }
        return VWIncomeRange.UNKNOWN;
    }

    @Override
    public String toString() {
        return this.value;
    }

}
