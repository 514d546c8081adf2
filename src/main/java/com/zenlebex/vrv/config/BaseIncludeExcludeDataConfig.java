/*
 * Adds include and exclude lists on top of the wake-lock setting. parse sets the wake-lock default
 * to true and lets the parent read the wake-lock key. It then has the subclass fill includedList
 * and excludedList, and finally normalizes both lists.
 */
package com.zenlebex.vrv.config;

import com.zenlebex.vrv.Utils;

import java.util.List;

abstract class BaseIncludeExcludeDataConfig extends BaseWakeLockConfig {
    private static final String EXCLUDE_ALL = "all";
    static final String INCLUDE = "include";
    static final String EXCLUDE = "exclude";

    /**
     * A list is null both when it is absent and when it is empty, so callers only need a null
     * check.
     */
    List<String> includedList, excludedList;

    /**
     * True only when the exclude list contains "all" in any letter case.
     */
    boolean excludeAll;

    BaseIncludeExcludeDataConfig(String str) {
        super(str);
    }

    @Override
    void parse(String str) {
        // This must come before super.parse, because BaseWakeLockConfig.parse uses defaultWakeLock
        // when keep_device_awake is absent.
        defaultWakeLock = true; // device has to be awake while collection/sending the data
        super.parse(str);
        parseIncludeExcludeList(str);
        handleParsedIncludeExcludeLists();
    }

    abstract void parseIncludeExcludeList(String str);

    /**
     * Must run after parseIncludeExcludeList has set both lists. For example, exclude ["ALL"] sets
     * excludeAll and keeps the list, while exclude [] becomes null and leaves excludeAll false.
     */
    private void handleParsedIncludeExcludeLists() {
        //include/exclude list
        excludeAll = false;
        if (includedList != null && includedList.isEmpty()) { // in case is empty set to null
            includedList = null;
        }
        if (excludedList != null) {
            if (!excludedList.isEmpty()) {
                if (Utils.containsIgnoreCase(excludedList, EXCLUDE_ALL)) {
                    excludeAll = true;
                }
            } else {
                excludedList = null; // in case is empty set to null
            }
        }
    }

    public List<String> getIncludedList() {
        return includedList;
    }

    public List<String> getExcludedList() {
        return excludedList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BaseIncludeExcludeDataConfig that = (BaseIncludeExcludeDataConfig) o;

        if (excludeAll != that.excludeAll) return false;
        if (includedList != null ? !includedList.equals(that.includedList) : that.includedList != null)
            return false;
        return excludedList != null ? excludedList.equals(that.excludedList) : that.excludedList == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (includedList != null ? includedList.hashCode() : 0);
        result = 31 * result + (excludedList != null ? excludedList.hashCode() : 0);
        result = 31 * result + (excludeAll ? 1 : 0);
        return result;
    }
}
