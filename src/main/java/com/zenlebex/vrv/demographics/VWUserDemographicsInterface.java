package com.zenlebex.vrv.demographics;

/**
 * Setters for user demographics; a specific age or income and its range replace each other, so the
 * last call wins.
 */
public interface VWUserDemographicsInterface {

    /**
     * Set specific user's age that overrides all of the previously set values.
     * @param age an age value
     */
    void setAge(int age);

    /**
     * Set specific user's age range.
     * @param ageRange The value from @{link VWAgeRange} enumeration.
     */
    void setAgeRange(VWAgeRange ageRange);

    /**
     * Set the date of birth for user.
     * @param components a {@link VWDateComponents} instance that holds the user date-of-birth
     */
    void setBirthDateComponents(VWDateComponents components);

    /**
     * Set specific user's education level.
     * @param education The value from @{link VWEducation} enumeration.
     */
    void setEducation(VWEducation education);

    /**
     * Set specific user's ethnicity.
     * @param ethnicity The value from @{link VWEthnicity} enumeration.
     */
    void setEthnicity(VWEthnicity ethnicity);

    /**
     * Set specific user's gender.
     * @param gender The value from @{link VWGender} enumeration.
     */
    void setGender(VWGender gender);

    /**
     * Set specific user's income. Please note that setting the specific income value
     * overrides any previously set values so do not use this method if you want to
     * specify the user's income level.
     * @param income The user 'income'
     */
    void setIncome(int income);

    /**
     * Set specific user's income range.
     * @param incomeRange The value from @{link VWIncomeRange} enumeration.
     */
    void setIncomeRange(VWIncomeRange incomeRange);

    /**
     * Set specific user's marital status.
     * @param maritalStatus The value from @{link VWMaritalStatus} enumeration.
     */
    void setMaritalStatus(VWMaritalStatus maritalStatus);

    /**
     * Assign the additional demographic parameter.
     * @param key        the parameter key
     * @param value     the parameter value
     */
    void setOther(String key, String value);
}
