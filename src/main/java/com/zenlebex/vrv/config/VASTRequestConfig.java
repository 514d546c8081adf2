/*
 * Turns the configured list of supported durations from strings into integers. parse reads the
 * array, converts each entry, and keeps only the entries that convert to something other than -1.
 * getSupportedDurations returns the result, which stays null when the array comes back null or
 * empty.
 */
package com.zenlebex.vrv.config;

import java.util.ArrayList;
import java.util.List;

 public class VASTRequestConfig extends BaseConfig {
     private static final String VIDEO_REQUEST_CONFIG = "vast_request_config";
     private static final String SUPPORTED_DURATIONS = "supported_durations";
     private static final String[] DEFAULT_SUPPORTED_DURATIONS = {"15", "30"};

     private List<Integer> supportedDurations;

     VASTRequestConfig(String configJson) {
         super(configJson);
     }

     @Override
     protected String getName() {
         return VIDEO_REQUEST_CONFIG;
     }

    public List<Integer> getSupportedDurations() {
        return supportedDurations;
    }

    @Override
     void parse(String configJson) {
         List<String> durationsStr = ConfigParseHelper.getJsonArrValues(configJson, SUPPORTED_DURATIONS, false, DEFAULT_SUPPORTED_DURATIONS);
         // When this guard fails the field is not assigned, so on a fresh object it stays null.
         if (durationsStr != null && !durationsStr.isEmpty()) {
             supportedDurations = new ArrayList<>();
             for (String stringDurationVal : durationsStr) {
                 // values that are not numbers are skipped
                 int durationVal = ConfigParseHelper.getIntValue(stringDurationVal, -1);
                 // -1 is also the failure marker, so a literal "-1" entry is dropped too. For
                 // example, ["15", "x", "30"] yields [15, 30], and an array with no valid entries
                 // yields an empty list rather than null.
                 if (durationVal != -1) {
                     supportedDurations.add(durationVal);
                 }
             }
         }
     }

     @Override
     public boolean equals(Object o) {
         if (this == o) return true;
         if (o == null || getClass() != o.getClass()) return false;

         VASTRequestConfig that = (VASTRequestConfig) o;

         // An empty list and null are not equal here.
         return supportedDurations != null ? supportedDurations.equals(that.supportedDurations) : that.supportedDurations == null;
     }

     @Override
     public int hashCode() {
         return supportedDurations != null ? supportedDurations.hashCode() : 0;
     }
 }
