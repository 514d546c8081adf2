package com.zenlebex.vrv.config;

import java.util.List;

/**
 * Parser from enum values to variables for Collect demographics.
 */
public class CollectDemographicsConfig extends CollectConfig {

    /** The name of demographics. */
    private static final String DEMOGRAPHICS = "demographics";
    /** The name of age. */
    private static final String DEMOGRAPHICS_AGE = "demographics_age";
    /** The name of age range. */
    private static final String DEMOGRAPHICS_AGE_RANGE = "demographics_ageRange";
    /** The name of education. */
    private static final String DEMOGRAPHICS_EDUCATION = "demographics_education";
    /** The name of ethnicity. */
    private static final String DEMOGRAPHICS_ETHNICITY = "demographics_ethnicity";
    /** The name of gender. */
    private static final String DEMOGRAPHICS_GENDER = "demographics_gender";
    /** The name of income. */
    private static final String DEMOGRAPHICS_INCOME = "demographics_income";
    /** The name of income range. */
    private static final String DEMOGRAPHICS_INCOME_RANGE = "demographics_incomeRange";
    /** The name of marital status. */
    private static final String DEMOGRAPHICS_MARITAL_STATUS = "demographics_maritalStatus";
    /** The name of other. */
    private static final String DEMOGRAPHICS_OTHER = "demographics_other";

    /** Flag to collect age. */
    private boolean age;
    /** Flag to collect age range. */
    private boolean ageRange;
    /** Flag to collect education. */
    private boolean education;
    /** Flag to collect ethnicity. */
    private boolean ethnicity;
    /** Flag to collect gender. */
    private boolean gender;
    /** Flag to collect income. */
    private boolean income;
    /** Flag to collect income range. */
    private boolean incomeRange;
    /** Flag to collect marital status. */
    private boolean maritalStatus;
    /** Flag to collect other. */
    private boolean other;

    /** Creates an empty instance. */
    CollectDemographicsConfig() {
        // Leaves both lists null and every flag false.
        super();
    }

    /** Creates an instance from the included and excluded values. */
    CollectDemographicsConfig(final List<String> sIncluded, final List<String> sExcluded) {
        // Flags are filled only when the base parse sets collect.
        super(sIncluded, sExcluded);
    }

    /** {@inheritDoc}. */
    @Override
    public boolean equals(final Object sO) {
        // Checks super.equals first, so differing lists or collect values make the objects unequal
        // before any flag is read.
        boolean eq = false;

        // check instance
        if (this == sO) {
            // return true
            eq = true;
        } else if (sO != null && CollectDemographicsConfig.class == sO.getClass()) {
            // check is super equals
            if (super.equals(sO)) {
                // cast to collect config
                final CollectDemographicsConfig config = (CollectDemographicsConfig) sO;
                // compare flags
                eq = age == config.age;
                if (eq) {
                    eq = ageRange == config.ageRange;
                }
                if (eq) {
                    eq = gender == config.gender;
                }
                if (eq) {
                    eq = income == config.income;
                }
                if (eq) {
                    eq = incomeRange == config.incomeRange;
                }
                if (eq) {
                    eq = ethnicity == config.ethnicity;
                }
                if (eq) {
                    eq = education == config.education;
                }
                if (eq) {
                    eq = other == config.other;
                }
                if (eq) {
                    eq = maritalStatus == config.maritalStatus;
                }
            }
        }

        // return equality
        return eq;
    }

    /** {@inheritDoc}. */
    @Override
    String getName() {
        // Entries must start with "demographics" to survive the base parse filter.
        return DEMOGRAPHICS;
    }

    /** {@inheritDoc}. */
    @Override
    public int hashCode() {
        // Must stay in step with equals. The flag order here only changes the hash value, not
        // equality.
        int result = super.hashCode();
        result = 31 * result + (age ? 1 : 0); // NOSONAR
        result = 31 * result + (ageRange ? 1 : 0); // NOSONAR
        result = 31 * result + (gender ? 1 : 0); // NOSONAR
        result = 31 * result + (income ? 1 : 0); // NOSONAR
        result = 31 * result + (incomeRange ? 1 : 0); // NOSONAR
        result = 31 * result + (ethnicity ? 1 : 0); // NOSONAR
        result = 31 * result + (education ? 1 : 0); // NOSONAR
        result = 31 * result + (maritalStatus ? 1 : 0); // NOSONAR
        result = 31 * result + (other ? 1 : 0); // NOSONAR
        return result;
    }

    /** {@inheritDoc}. */
    @Override
    void initVariables() {
        // Each flag is on unless its exact name is excluded without also being included. With no
        // lists at all, parse leaves collect true, so every flag becomes true.
        age = isCollectEnabled(DEMOGRAPHICS_AGE);
        ageRange = isCollectEnabled(DEMOGRAPHICS_AGE_RANGE);
        gender = isCollectEnabled(DEMOGRAPHICS_GENDER);
        income = isCollectEnabled(DEMOGRAPHICS_INCOME);
        incomeRange = isCollectEnabled(DEMOGRAPHICS_INCOME_RANGE);
        ethnicity = isCollectEnabled(DEMOGRAPHICS_ETHNICITY);
        education = isCollectEnabled(DEMOGRAPHICS_EDUCATION);
        maritalStatus = isCollectEnabled(DEMOGRAPHICS_MARITAL_STATUS);
        // "demographics_other" is matched by exact name, so it is independent of the other
        // entries.
        other = isCollectEnabled(DEMOGRAPHICS_OTHER);
    }

    /**
     * Is age.
     *
     * @return the boolean
     */
    public boolean isAge() {
        return age;
    }

    /**
     * Is age range.
     *
     * @return the boolean
     */
    public boolean isAgeRange() {
        return ageRange;
    }

    /**
     * Is education.
     *
     * @return the boolean
     */
    public boolean isEducation() {
        return education;
    }

    /**
     * Is ethnicity.
     *
     * @return the boolean
     */
    public boolean isEthnicity() {
        return ethnicity;
    }

    /**
     * Is gender.
     *
     * @return the boolean
     */
    public boolean isGender() {
        return gender;
    }

    /**
     * Is income.
     *
     * @return the boolean
     */
    public boolean isIncome() {
        return income;
    }

    /**
     * Is income range.
     *
     * @return the boolean
     */
    public boolean isIncomeRange() {
        return incomeRange;
    }

    /**
     * Is marital status.
     *
     * @return the boolean
     */
    public boolean isMaritalStatus() {
        return maritalStatus;
    }

    /**
     * Is other.
     *
     * @return the boolean
     */
    public boolean isOther() {
        return other;
    }
}
