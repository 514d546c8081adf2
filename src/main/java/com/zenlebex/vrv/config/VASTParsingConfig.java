/*
 * Reads the wrapper limit and two lists of required element names, one for wrapper entries and one
 * for inline entries, from the configuration JSON. parse sets all three fields, and a list that
 * contains "none" is stored as null. The getters return whatever parse left, so they give 0 and
 * null before parse runs. equals and hashCode compare all three fields, and a null list is equal
 * only to another null.
 */
package com.zenlebex.vrv.config;

import java.util.List;

 public class VASTParsingConfig extends BaseConfig {
     private static final String VIDEO_PARSING_CONFIG = "vast_parsing_config";
     private static final String WRAPPER_LIMIT = "wrapper_limit";
     private static final String REQUIRED_ELEMENTS_WRAPPER = "required_elements_wrapper";
     private static final String REQUIRED_ELEMENTS_INLINE = "required_elements_inline";
     private static final String NO_ELEMENTS = "none";
     private static final String[] DEFAULT_REQUIRED_ELEMENTS_WRAPPER = {"VASTAdTagURI"};
     private static final String[] DEFAULT_REQUIRED_ELEMENTS_INLINE = {"MediaFile"};

     private int wrapperLimit;
     private List<String> requiredElementsWrapper;
     private List<String> requiredElementsInline;

     VASTParsingConfig(String configJson) {
         super(configJson);
     }

     @Override
     protected String getName() {
         return VIDEO_PARSING_CONFIG;
     }

    public int getWrapperLimit() {
        return wrapperLimit;
    }

    public List<String> getRequiredElementsWrapper() {
        return requiredElementsWrapper;
    }

    public List<String> getRequiredElementsInline() {
        return requiredElementsInline;
    }

    @Override
     void parse(String configJson) {
         // The long from the helper is narrowed to int, which keeps only its low 32 bits.
         wrapperLimit = (int) ConfigParseHelper.parseLongValueNoUnits(configJson, WRAPPER_LIMIT, 5);
         // "none" means no elements are required
         requiredElementsWrapper = ConfigParseHelper.getJsonArrValues(configJson, REQUIRED_ELEMENTS_WRAPPER, false, DEFAULT_REQUIRED_ELEMENTS_WRAPPER);
         // contains checks every entry, so ["VASTAdTagURI", "none"] still becomes null even though
         // a real element name is listed. The null check guards against a missing array result.
         if (requiredElementsWrapper != null && requiredElementsWrapper.contains(NO_ELEMENTS)) {
             requiredElementsWrapper = null;
         }
         requiredElementsInline = ConfigParseHelper.getJsonArrValues(configJson, REQUIRED_ELEMENTS_INLINE, false, DEFAULT_REQUIRED_ELEMENTS_INLINE);
         // The same rule applies to inline entries: ["MediaFile", "none"] yields null, while
         // ["MediaFile"] is kept as a one-entry list.
         if (requiredElementsInline != null && requiredElementsInline.contains(NO_ELEMENTS)) {
             requiredElementsInline = null;
         }
     }

     @Override
     public boolean equals(Object o) {
         if (this == o) return true;
         if (o == null || getClass() != o.getClass()) return false;

         VASTParsingConfig that = (VASTParsingConfig) o;

         if (wrapperLimit != that.wrapperLimit) return false;
         // This is a null-safe comparison, so two configs whose wrapper lists both held "none" are
         // equal on this field.
         if (requiredElementsWrapper != null ? !requiredElementsWrapper.equals(that.requiredElementsWrapper) : that.requiredElementsWrapper != null)
             return false;
         return requiredElementsInline != null ? requiredElementsInline.equals(that.requiredElementsInline) : that.requiredElementsInline == null;
     }

     @Override
     public int hashCode() {
         // Uses the usual multiply-by-31 chain over the same three fields that equals compares,
         // adding 0 for a null list.
         int result = wrapperLimit;
         result = 31 * result + (requiredElementsWrapper != null ? requiredElementsWrapper.hashCode() : 0);
         result = 31 * result + (requiredElementsInline != null ? requiredElementsInline.hashCode() : 0);
         return result;
     }
 }
