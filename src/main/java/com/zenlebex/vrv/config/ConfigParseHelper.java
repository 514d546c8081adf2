/*
 * Reads typed values out of configuration JSON and records validation problems in a
 * ConfigParseResult. Validators such as checkForDuplicates, checkForInvalidAdditions,
 * getRootJsonObject, getJsonInt and validateJsonConfigsProperty add to the result's error list,
 * warning list or invalidAdditions map. getValidationErrorDumpJson later turns that same result
 * into a JSON report. Readers take a raw JSON string on each call and find a key by exact name
 * first, then ignoring case. They turn text such as "5 min" or "2mb" into a long through one
 * shared unit table, and no state is kept between calls except the result object passed in.
 */
package com.zenlebex.vrv.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used for parsing the Configuration.
 */
class ConfigParseHelper {

    private static final String TAG = "ConfigParseHelper";

    /**
     * Equals the factor getUnitMultiply gives "kb", so passing it as a default multiplier makes a
     * bare "5" read as 5000, the same as "5kb".
     */
    static final int DEFAULT_FILE_SIZE_UNIT_KB = 1000;
    /**
     * Equals the factor for "kbps", so a bare number passes through unchanged.
     */
    static final int DEFAULT_BITRATE_UNIT_KBPS = 1;

    /**
     * One minute in milliseconds: with this default a bare "10" becomes 10 * 60000 = 600000.
     */
    private static final long DEFAULT_UNIT_MS = 60 * 1000;

    /**
     * Unit words matched by parseValueWithUnits and scaled by getUnitMultiply. Input is compared
     * ignoring case, so "M" matches "m" and means minutes, while "MB" matches "mb".
     */
    private static final String UNIT_D = "d";
    private static final String DAY = "day";
    private static final String DAYS = "days";

    private static final String UNIT_W = "w";
    private static final String WEEK = "week";
    private static final String WEEKS = "weeks";
    private static final String MONTH = "month";
    private static final String MONTHS = "months";

    private static final String UNIT_M = "m";
    private static final String MIN = "min";
    private static final String MINS = "mins";
    private static final String MINUTE = "minute";
    private static final String MINUTES = "minutes";

    private static final String UNIT_S = "s";
    private static final String SEC = "sec";
    private static final String SECS = "secs";
    private static final String SECOND = "second";
    private static final String SECONDS = "seconds";

    private static final String UNIT_H = "h";
    private static final String HOUR = "hour";
    private static final String HOURS = "hours";

    private static final String UNIT_B = "b";
    private static final String BYTE = "byte";
    private static final String KB = "kb";
    private static final String KILOBYTE = "kilobyte";
    private static final String MB = "mb";
    private static final String MEGABYTE = "megabyte";
    private static final String KBPS = "kbps";
    private static final String KB_S = "kb/s";
    private static final String MBPS = "Mbps";
    private static final String MB_S = "Mb/s";
    private static final String GBPS = "Gbps";
    private static final String GB_S = "Gb/s";

    /**
     * With 2, checkForInvalidAdditions inspects the root's keys and the keys of objects directly
     * under it, and goes no deeper.
     */
    private static final int INVALID_ADDITIONS_LEVELS_TO_CHECK = 2;

    /**
     * Counts whole-word matches of each key over the raw JSON text, so a key that also appears as
     * a value or inside another object counts again; the key is used as a regex pattern as given.
     * Repeats of "status" or "configs" are errors, which make isValid false, while any other
     * repeat is only a warning, e.g. "Multiple entries of property code".
     */
    static void checkForDuplicates(String configJson, List<String> keys, ConfigParseResult result) {
        for (String key : keys) {
            Pattern word = Pattern.compile("\\b" + key + "\\b");
            Matcher match = word.matcher(configJson);
            int counter = 0;
            while (match.find()) {
                counter++;
            }
            if (counter > 1) {
                String error;
                List<String> list;
                if ("status".equals(key) || "configs".equals(key)) {
                    error = "Multiple entries of object ";
                    list = result.errorMessages;
                } else {
                    error = "Multiple entries of property ";
                    list = result.warningMessages;
                }
                list.add(error + key);
            }
        }
    }

    static void checkForInvalidAdditions(JSONObject jsonObject, String baseJson,
                                         List<String> validKeys, ConfigParseResult result) {
        checkForInvalidAdditions(jsonObject, baseJson, validKeys, result, INVALID_ADDITIONS_LEVELS_TO_CHECK);
    }

    /**
     * Every unknown key in one object goes into the same list, stored under the parent's name or
     * "root", so a later object with the same parent name replaces the earlier list. Starting at
     * 2, children are checked with count 1 and recursion stops there, using the same validKeys.
     * Example: {"configs":{"foo":1}} with validKeys holding only "configs" gives
     * {"configs":["foo"]}.
     */
    private static void checkForInvalidAdditions(JSONObject jsonObject, String baseJson,
                                                 List<String> validKeys, ConfigParseResult result,
                                                 int validatorLevelsCount) {
        String key;

        List<String> invalidAdditions = new ArrayList<>();
        Iterator<?> keys = jsonObject.keys();

        while (keys.hasNext()) {
            key = (String) keys.next();
            if (!validKeys.contains(key)) {
                invalidAdditions.add(key);
                // Stored again on each hit, but always the same list instance, so the map ends up
                // holding all of this object's unknown keys.
                result.invalidAdditions.put(baseJson == null ? "root" : baseJson, invalidAdditions);
            }
            int newValidatorCount = validatorLevelsCount - 1;
            if (newValidatorCount > 0) {
                JSONObject json = null;
                // Values that are not objects throw here and are skipped.
                try {
                    json = jsonObject.getJSONObject(key);
                } catch (JSONException ignored) {
                }
                if (json != null) {
                    checkForInvalidAdditions(json, key, validKeys, result, newValidatorCount);
                }
            }
        }
    }

    /**
     * Null, empty or non-integer text, including "12 " with a trailing space, yields defaultValue.
     */
    static int getIntValue(String stringValue, int defaultValue) {
        int value = defaultValue;
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                value = Integer.parseInt(stringValue);
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    /**
     * The first pass matches the key exactly and the second ignores case, so an exact "ids" wins
     * over "IDS". A match whose value is not an array fails the cast and the search goes on; null
     * if nothing fits.
     */
    private static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        String currentKey;
        for (int k = 0; k < 2; k++) {
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                currentKey = (String) keys.next();
               switch (k) {
                   case 0:
                       if ( currentKey.equals(key) ) {
                           try {
                               return (JSONArray) jsonObject.get(currentKey);
                           } catch (Exception ignored) {
                           }
                       }
                       break;
                   case 1:
                       if ( currentKey.equalsIgnoreCase(key) ) {
                           try {
                               return (JSONArray) jsonObject.get(currentKey);
                           } catch (Exception ignored) {
                           }
                       }
                       break;
               }
            }
        }
        return null;
    }

    /**
     * Null or unparseable JSON, or a missing or empty array, gives the defaults when any were
     * passed and null otherwise. A non-empty array gives its string entries, trimmed and
     * optionally lowercased with the default locale. Empty and non-string entries are dropped, so
     * the list may be empty, and whitespace-only entries become "". Default lists come from
     * Arrays.asList and are fixed-size.
     */
    static List<String> getJsonArrValues(String jsonStr, String key, boolean lowercase, String... defaultValue) {
        if (jsonStr == null) {
            return Arrays.asList(defaultValue);
        }
        JSONObject jsonObject = getJsonObject(jsonStr);

        if (jsonObject != null) {
            JSONArray jsonArray = getJSONArray(jsonObject, key);
            if (jsonArray == null || jsonArray.length() <= 0) {
                if (defaultValue != null && defaultValue.length > 0) {
                    return Arrays.asList(defaultValue);
                }
            } else {
                List<String> list = new ArrayList<>();

                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    try {
                        String val = (String) jsonArray.get(i);
                        if (!TextUtils.isEmpty(val)) {
                            String res = val.trim();
                            if (lowercase) {
                                res = res.toLowerCase(Locale.getDefault());
                            }
                            list.add(res);
                        }
                    } catch (JSONException | ClassCastException ignored) {
                    }
                }
                return list;
            }
        } else if (defaultValue != null && defaultValue.length > 0) {
            return Arrays.asList(defaultValue);
        }
        return null;
    }

    /**
     * Integer.MIN_VALUE marks a missing or non-integer property, and an error is recorded
     * alongside it, so callers must check for it.
     */
    static int getJsonInt(JSONObject json, String tag, String key, ConfigParseResult result) {
        int value = Integer.MIN_VALUE;
        try {
            value = json.getInt(key);
        } catch (JSONException e) {
            result.errorMessages.add("Object \"" + tag + "\" is missing a required property: \"" + key + "\".");
        }
        return value;
    }


    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    static JSONObject getJsonObject(String jsonStr) {
        JSONObject res = null;
        try {
            res = new JSONObject(jsonStr);
        } catch (JSONException ignored) {
        }
        return res;
    }

    /**
     * Records an error naming the parent, or "Root" when jsonTag is empty, and returns null, so
     * callers must check.
     */
    static JSONObject getJsonObject(JSONObject jsonObject, String jsonTag, String key, ConfigParseResult result) {
        JSONObject obj = null;
        try {
            obj = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            String tag = TextUtils.isEmpty(jsonTag) ? "Root" : jsonTag;
            result.errorMessages.add(tag + " is missing an required Object: " + key);
        }
        return obj;
    }

    /**
     * Unparseable JSON returns defaultValue untouched. Otherwise the found value, or defaultValue
     * if none, is trimmed and optionally lowercased. Example: {"Timeout":" 5 MIN "} with key
     * "timeout" matches on the case-insensitive pass and returns "5 MIN".
     */
    public static String getJsonStrValue(String jsonStr, String key, boolean lowercase, String defaultValue) {
        JSONObject jsonObject = getJsonObject(jsonStr);
        if (jsonObject != null) {

            String value = getKeyVal(jsonObject, key, defaultValue);

            if (!TextUtils.isEmpty(value)) {
                value = value.trim();
                if (lowercase) {
                    return value.toLowerCase(Locale.getDefault());
                }
            }
            return value;
        }

        return defaultValue;
    }

    /**
     * optString yields "" for a missing key, and an empty value also counts as missing; the "" is
     * still returned after the error is recorded.
     */
    static String getJsonString(JSONObject json, String tag, String key, ConfigParseResult result) {
        String value = json.optString(key);
        if (TextUtils.isEmpty(value)) {
            result.errorMessages.add("Object \"" + tag + "\" is missing a required property: \"" + key + "\".");
        }
        return value;
    }

    /**
     * Same two passes as getJSONArray. An object, array or JSON null value fails the String cast,
     * is skipped, and the lookup ends in defaultValue.
     */
    private static String getKeyVal(JSONObject jsonObject, String key, String defaultValue) {
        String currentKey;
        for (int k = 0; k < 2; k++) {
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                currentKey = (String) keys.next();
                switch (k) {
                    case 0:
                        if ( currentKey.equals(key) ) {
                            try {
                                return keyValToString(jsonObject.get(currentKey));
                            } catch (Exception ignored) {
                            }
                        }
                        break;
                    case 1:
                        if ( currentKey.equalsIgnoreCase(key) ) {
                            try {
                                return keyValToString(jsonObject.get(currentKey));
                            } catch (Exception ignored) {
                            }
                        }
                        break;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Lets numbers and booleans be read as text, so "timeout": 5 and "timeout": "5" both give "5".
     */
    private static String keyValToString(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return (String) value;
    }

    /**
     * Used after a unit is matched; "1.5" fails parseLong and gives defaultValue, which the caller
     * still multiplies by the unit factor.
     */
    private static long getLongValue(String stringValue, long defaultValue) {
        long value;
        try {
            value = Long.parseLong(stringValue);
        } catch (NumberFormatException ex) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Only a parsed number is scaled; on failure defaultValue comes back unscaled. Example: "10"
     * with 60000 gives 600000, while "1.5" gives defaultValue.
     */
    private static long getLongValue(String stringValue, long defaultValue, long defaultUnits) {
        long value;
        try {
            value = Long.parseLong(stringValue);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }

        return value * defaultUnits;
    }

    /**
     * On failure, records the trimmed part of the exception message before the first "of " as an
     * error and returns null, so callers must check before reading the root.
     */
    static JSONObject getRootJsonObject(String configJson, ConfigParseResult result) {
        JSONObject root;
        try {
            root = new JSONObject(configJson);
        } catch (JSONException jsonException) {
            String errMsg = jsonException.getMessage();
            int of = errMsg.indexOf("of ");
            if (of > -1) {
                errMsg = errMsg.substring(0, of);
            }
            result.errorMessages.add(errMsg.trim());
            root = null;
        }
        return root;
    }

    /**
     * Time units give milliseconds, size units bytes ("b" 1, "kb" 1000, "mb" 1000000) and bitrate
     * units kilobits per second ("kbps" 1, "Mbps" 1000, "Gbps" 1000000). The switch is
     * case-sensitive, and callers pass the matching constant rather than the user's text; an
     * unknown unit gives defaultUnits.
     */
    private static long getUnitMultiply(String units, long defaultUnits) {
        long retVal;
        switch (units) {
            case UNIT_S:
            case SEC:
            case SECS:
            case SECOND:
            case SECONDS:
            case KB:
            case KILOBYTE:
            case MBPS:
            case MB_S:
                retVal = 1000;
                break;
            case UNIT_M:
            case MIN:
            case MINS:
            case MINUTE:
            case MINUTES:
                retVal = 1000 * 60;
                break;
            case UNIT_H:
            case HOUR:
            case HOURS:
                retVal = 1000 * 60 * 60;
                break;
            case UNIT_D:
            case DAY:
            case DAYS:
                retVal = 1000 * 60 * 60 * 24;
                break;
            case UNIT_W:
            case WEEK:
            case WEEKS:
                retVal = 1000 * 60 * 60 * 24 * 7;
                break;
            case MONTH:
            case MONTHS:
                // 30 days is 2592000000 ms, above the int maximum of 2147483647, so the product
                // must start as long; a week, 604800000, still fits in an int.
                retVal = 1000L * 60 * 60 * 24 * 30;
                break;
            case UNIT_B:
            case BYTE:
            case KBPS:
            case KB_S:
                retVal = 1;
                break;
            case MB:
            case MEGABYTE:
            case GBPS:
            case GB_S:
                retVal = 1000 * 1000;
                break;
            default:
                retVal = defaultUnits;
                break;
        }
        return retVal;
    }

    /**
     * A null configuration means the parse failed, so only the first error is reported, as
     * "syntax_error". If the error list is empty, get(0) throws, the catch swallows it and the
     * object stays empty. Otherwise errors, warnings and invalid keys per parent go under
     * "successful_response_validation" when status is present with code 0, else under
     * "error_response_validation".
     */
    static JSONObject getValidationErrorDumpJson(ConfigParseResult result, String requestURL) {
        JSONObject jsonObject = new JSONObject();
        if (result.configuration == null) {
            try {
                jsonObject.put("syntax_error", result.errorMessages.get(0));
                jsonObject.put("request_url", requestURL);
            } catch (Exception ignored) {
            }
        } else {
            JSONObject content = new JSONObject();
            try {
                content.put("request_url", requestURL);
                JSONArray errors = new JSONArray();
                if (!result.errorMessages.isEmpty()) {
                    for (String error : result.errorMessages) {
                        errors.put(error);
                    }
                }
                content.put("errors", errors);
                JSONArray warning = new JSONArray();
                if (!result.warningMessages.isEmpty()) {
                    for (String error : result.warningMessages) {
                        warning.put(error);
                    }
                }
                content.put("warnings", warning);

                JSONObject invalids = new JSONObject();

                for (Map.Entry<String, List<String>> entry : result.invalidAdditions.entrySet()) {
                    String invalidKey = entry.getKey();
                    List<String> invalidAddition = entry.getValue();
                    JSONArray invalidsJson = new JSONArray();
                    for (String addition : invalidAddition) {
                        invalidsJson.put(addition);
                    }
                    invalids.put(invalidKey, invalidsJson);
                }

                content.put("invalid_keys", invalids);
                String key = (result.configuration.status != null && result.configuration.status.code == 0) ?
                        "successful_response_validation" : "error_response_validation";
                jsonObject.put(key, content);
            } catch (JSONException ignored) {
            }
        }
        return jsonObject;
    }

    static String getValidationErrorDumpJsonStr(ConfigParseResult result, String requestURL) {
        JSONObject json = getValidationErrorDumpJson(result, requestURL);
        return json.toString();
    }

    /**
     * A missing key gives defaultVal; a JSON true reaches parseBoolean as "true".
     */
    static boolean isConfigEnabled(String jsonConfigStr, String configName, boolean defaultVal) {
        String value = ConfigParseHelper.getJsonStrValue(jsonConfigStr, configName, false, null);
        return parseBoolean(value, defaultVal);
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array.
     */
    private static boolean isValidJSON(final String json) {
        boolean valid = false;
        try {
            new JSONObject(json);
            valid = true;
        } catch (JSONException ignored) {
            try {
                new JSONArray(json);
                valid = true;
            } catch (JSONException ignored1) {
            }
        }
        return valid;
    }

    /**
     * Only one character decides: true for 'y', 't' or a digit other than '0'. After a leading
     * sign, zeros are skipped to the first other character. Examples: "Yes" and "TRUE" give true,
     * "0", "-0" and "no" give false, and "+01" gives true. Any other non-empty text, such as "on",
     * gives false rather than the default.
     */
    static boolean parseBoolean(String configValue, boolean defaultVal) {
        if (!TextUtils.isEmpty(configValue)) {
            configValue = configValue.trim().toLowerCase(Locale.getDefault());
            char c = configValue.charAt(0);
            int len = configValue.length();
            if ((len > 1) && ((c == '+') || (c == '-'))) {
                for (int i = 1; i < len; i++) {
                    c = configValue.charAt(i);
                    if (c != '0') {
                        break;
                    }
                }
            }
            defaultVal = c == 'y' || c == 't' || (c != '0' && Character.isDigit(c));
        }
        return defaultVal;
    }

    /**
     * Same lookup and conversion as the four-argument parseLongValue.
     */
    private static long parseJsonStrLongValue(String jsonStr, String configName, long defaultValue, long defaultMultiplier) {
        String value = ConfigParseHelper.getJsonStrValue(jsonStr, configName, false, null);
        return parseValueWithUnits(value, defaultValue, defaultMultiplier);
    }


    /**
     * A bare number is read as minutes and returned in milliseconds.
     */
    static long parseLongValue(String jsonStr, String configName, long defaultValue) {
        return parseJsonStrLongValue(jsonStr, configName, defaultValue, DEFAULT_UNIT_MS);
    }

    static long parseLongValue(String jsonStr, String configName, long defaultValue, long defaultMultiplier) {
        String longVal = ConfigParseHelper.getJsonStrValue(jsonStr, configName, false, null);
        return parseValueWithUnits(longVal, defaultValue, defaultMultiplier);
    }

    /**
     * Keeps only digits and dots, restoring a leading minus, so "-1,500 ms" gives -1500. A decimal
     * such as "2.5" fails parseLong, and a missing key leaves null, which Long.parseLong rejects;
     * both cases return defaultValue.
     */
    static long parseLongValueNoUnits(String jsonStr, String configName, long defaultValue) {
        String value = ConfigParseHelper.getJsonStrValue(jsonStr, configName, false, null);
        if (value != null) {
            boolean isNegative = value.trim().startsWith("-");
            value = value.replaceAll("[^\\d.]", "");
            if (isNegative) {
                value = "-" + value;
            }
        }

        try {
            defaultValue = Long.parseLong(value);
        } catch (NumberFormatException ignored1) {
        }

        return defaultValue;
    }

    static long parseValueWithUnits(String value, long defaultValue) {
        return parseValueWithUnits(value, defaultValue, DEFAULT_UNIT_MS);
    }

    /**
     * Removes digit runs and compares what is left, ignoring case, with each unit word. "5 min"
     * leaves "min", giving 5 * 60000 = 300000, and "min" alone gives defaultValue * 60000. A bare
     * "10" leaves "", matches no unit and gives 10 * defaultMultiplier. "1.5h" leaves ".h",
     * matches nothing, and "1.5" fails to parse, so defaultValue comes back unscaled. A leading
     * minus also blocks the unit match and is then dropped with the other non-digits.
     */
    static long parseValueWithUnits(String value, long defaultValue, long defaultMultiplier) {

        if (TextUtils.isEmpty(value))
            return defaultValue;

        long res;
        String[] units = {UNIT_S, SEC, SECS, SECOND, SECONDS,
                UNIT_M, MIN, MINS, MINUTE, MINUTES,
                UNIT_H, HOUR, HOURS,
                UNIT_D, DAY, DAYS,
                UNIT_W, WEEK, WEEKS, MONTH, MONTHS,
                UNIT_B, BYTE, KB, KILOBYTE,
                MB, MEGABYTE,
                KBPS, KB_S, MBPS,
                MB_S, GBPS, GB_S
        };

        String sValue = value.replaceAll("\\d+", "").trim();
        for (String sUnit : units) {
            if (sValue.equalsIgnoreCase(sUnit)) {
                long num = getLongValue(value.replaceAll("[^\\d.]", ""), defaultValue);
                return num * getUnitMultiply(sUnit, defaultMultiplier);
            }
        }

        res = getLongValue(value.replaceAll("[^\\d.]", ""), defaultValue, defaultMultiplier);

        return res;
    }

    /**
     * Empty or null text passes; anything else must parse as a JSON object or array, otherwise an
     * error naming configName is added.
     */
    static void validateJsonConfigsProperty(String property, String configName, ConfigParseResult result) {
        if (!TextUtils.isEmpty(property)) {
            if (!isValidJSON(property)) {
                result.errorMessages.add("Not valid JSON: \"" + configName + "\"");
            }
        }
    }

}
