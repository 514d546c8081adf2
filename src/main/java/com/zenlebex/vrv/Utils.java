/*
 * Collects static helpers for the ad SDK: it coarsens a device location, checks location
 * permissions and whether providers are enabled, hashes text, reads optional integer and boolean
 * resources, checks URLs and cleartext network policy, and builds a cached browser-style user
 * agent string. Location coarsening is the main chain. getFuzzedLocation reads a precision level
 * from an integer resource through the SDK context, cuts digits off the latitude and longitude
 * with fuzzDecimals, and widens the accuracy with getAdjustedAccuracy. The only shared state is
 * the cached user agent.
 */
package com.zenlebex.vrv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import android.util.TypedValue;

import com.zenlebex.AdSdk;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Utils";

    public static final String DEFAULT_NA = "N/A";

    /**
     * Filled on the first getCurrentUserAgent call and returned as is after that, so locale
     * changes made later in the process are not picked up.
     */
    private static String sUserAgent;
    /**
     * Name of an optional integer resource that holds the coarsening level;
     * getLocationAccuracyLimit returns -1 when the resource is absent.
     */
    private static final String LOCATION_ACCURACY_LIMIT_RES = "verve_sdk_location_accuracy_limit";

    public static Location getFuzzedLocation(Location location) {
        return getFuzzedLocation(getAdSdkContext(), location);
    }

    private static Location getFuzzedLocation(Context context, Location location) {
        // Without an SDK context there is no level to read, so the location is returned untouched
        // rather than coarsened.
        if (context == null)
            return location;
        if (location == null)
            return null;
        // getLocationAccuracyLimit returns -1 when nothing is configured, and the next overload
        // turns -1 into a pass-through.
        return getFuzzedLocation(location, getLocationAccuracyLimit());
    }

    public static Location getFuzzedLocation(Location location, int granularity) {
        if (location == null)
            return null;
        // A negative granularity means no coarsening; the caller gets the same instance back, not
        // a copy.
        if (granularity < 0)
            return location;
        // The copy keeps time, provider and other fields of the input, so the caller's Location is
        // never changed.
        Location fuzzedLocation = new Location(location);
        double lat = getfuzzedDouble(location.getLatitude(), granularity);
        double lon = getfuzzedDouble(location.getLongitude(), granularity);
        fuzzedLocation.setLatitude(lat);
        fuzzedLocation.setLongitude(lon);
        // With granularity 3 and a reported accuracy of 20, the accuracy becomes 111 because the
        // coordinates can no longer be more precise than the digits kept.
        fuzzedLocation.setAccuracy(getAdjustedAccuracy(location.getAccuracy(), granularity));
        return fuzzedLocation;
    }

    public static boolean isLocationsEnabled(Context context) {
        Boolean isLatLonEnabled = false;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProviderEnabled = false, isNetworkProviderEnabled = false;

        // GPS is checked only with fine-location permission; the network provider is checked
        // either way, and isLocationProviderEnabled then tests for coarse permission itself.
        if (checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            //this means that we can use GPS_PROVIDER
            isGPSProviderEnabled = isLocationProviderEnabled(context, locationManager, LocationManager.GPS_PROVIDER);
        }

        //no matter what, we can use NETWORK_PROVIDER
        isNetworkProviderEnabled = isLocationProviderEnabled(context, locationManager, LocationManager.NETWORK_PROVIDER);
        // A non-short-circuit OR, but both operands are plain booleans already computed, so the
        // effect is the same as ||.
        isLatLonEnabled = isGPSProviderEnabled | isNetworkProviderEnabled; //return true, if either than one is enabled

        return isLatLonEnabled;
    }

    public static boolean isLocationProviderEnabled(Context context, LocationManager locationManager,
                                             String provider)
    {
        boolean hasFineLocationAccess = checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasCoarseLocationAccess = checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        boolean result = false;

        // For the GPS provider, the result is true if either the network or the GPS provider is
        // on, so a device with GPS off but network location on still counts.
        if (hasFineLocationAccess && LocationManager.GPS_PROVIDER.equals(provider)) {
            result = locationManager != null
                            && (isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER)
                            || isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER));
        }
        else if (hasCoarseLocationAccess && LocationManager.NETWORK_PROVIDER.equals(provider)) {
            result = locationManager != null &&
                        isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER);
        }

        return result;
    }

    private static boolean isProviderEnabled(LocationManager locationManager, String provider)
    {
        boolean result = false;

        try {
            // Any exception from the system service is swallowed, so the provider counts as
            // disabled.
            result = locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean checkPermission(Context context, String permission) {
        boolean isGranted = false;

        try {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        } catch (Throwable e) {
            isGranted = false;
        }

        return isGranted;
    }

    /**
     * Synchronized on the class, so concurrent callers are serialized. The 32-byte digest becomes
     * 64 lowercase hex characters, is cut to at most length characters and is then uppercased. For
     * example, length 8 keeps the first 8 hex digits, length 64 or more keeps all 64, and length 0
     * gives an empty string.
     */
    public static synchronized String SHA256(String text, int length) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String resultString;
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(text.getBytes("UTF-8")); // Change this to "UTF-16" if needed
        byte[] digest = md.digest();
        StringBuilder result = new StringBuilder();
        for (byte b : digest) {
            // Adding 0x100 forces a three-digit hex number, and substring(1) drops the leading 1.
            // Byte 0x0a becomes "10a" and then "0a", so every byte yields exactly two digits.
            result.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }

        byte[] hashbytes =  result.toString().getBytes("UTF-8");

        if (hashbytes.length > length) {
            hashbytes = Arrays.copyOf(hashbytes, length);
        }

        resultString = new String(hashbytes, "UTF-8");
        return resultString.toUpperCase(Locale.US);
    }

    /**
     *
     * @param obj Object
     * @param existStr comparing existStr
     * @return boolean
     */
    public static boolean containsIgnoreCase(List<String> obj, String existStr){
        // A null obj throws here; a null existStr throws on the first element, but not for an
        // empty list.
        for(String str: obj){
            if(existStr.equalsIgnoreCase(str)){
                return true;
            }
        }
        return false;
    }

    public static InputStream debugDump(String prefix, InputStream stream) {
        // Returns the stream it was given, with no wrapping.
        return stream;
    }

    public static int pixFromDip(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Works on the decimal text of val and replaces every fractional digit past granularity with
     * '0'; it never rounds. For example, 12.34567 with granularity 2 gives "12.34000". Exponent
     * forms such as "1.0E-5" are first written out in plain notation, then truncated the same way.
     */
    static String fuzzDecimals(double val, int granularity) {
        String strVal = String.valueOf(val);

        if (granularity < 0)
            return strVal;

        // Doubles smaller than 1e-3 or at least 1e7 print in exponent form. Without this step,
        // digits after the '.' would include the exponent, and replacing them would corrupt it.
        if (strVal.indexOf('E') > -1)
            strVal = BigDecimal.valueOf(val).toPlainString();

        StringBuilder stringBuilder = new StringBuilder(strVal);
        int valLength = strVal.length();
        int i = strVal.indexOf('.');
        if (i > -1) {
            int decimalLength = 0;
            while (++i < valLength) {
                ++decimalLength;
                if (decimalLength > granularity) {
                    stringBuilder.setCharAt(i,'0');
                }
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Returns true if the formatted IAB user privacy string marks the user as opted out.
     *
     * @param context {@link Context}
     * @return boolean
     */
    public static boolean isCCPAOptedOut(Context context) {
        boolean isUserOptOut = false;
        if (context != null) {
            String ccpaValue = Utils.getFormattedIABUserPrivacyString(context);
            // The third character, index 2, decides the opt-out. getFormattedIABUserPrivacyString
            // returns an empty string, so this method returns false.
            if (!TextUtils.isEmpty(ccpaValue) && ccpaValue.length() >= 3) {
                char c = ccpaValue.toUpperCase().charAt(2);
                isUserOptOut = (c == 'Y');
            }
        }
        return isUserOptOut;
    }

    public static String getFormattedIABUserPrivacyString(Context context) {
        return "";
    }

    public static void appendIABUserPrivacyString(Context context, Uri.Builder queryParams) {

    }

    //check whether application is able to use AdCel url or not, if not, use App Cel url instead.
    @SuppressLint("NewApi") //if version is under Marshmallow, always return true because of no supporting those APIs
    public static boolean isClearTextTrafficAdCelPermitted() {

        // Below API 23 the policy API is unavailable, so the default true stands.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NetworkSecurityPolicy networkSecurityPolicy = NetworkSecurityPolicy.getInstance();
                boolean isClearTextTrafficPermitted = networkSecurityPolicy.isCleartextTrafficPermitted();
                // Both named domains must allow cleartext when the app-wide setting forbids it; if
                // either is refused, the result is false.
                if (!isClearTextTrafficPermitted) {
                    //if general clear text traffic is disabled, ensure that both domains are whitelisted.
                    //first test for AdCel:
                    isClearTextTrafficPermitted = networkSecurityPolicy.isCleartextTrafficPermitted("adcel.ads.example");
                    if (!isClearTextTrafficPermitted) {
                        result = false;
                    } else {
                        //then test for AppCel:
                        boolean appCelPermitted = networkSecurityPolicy.isCleartextTrafficPermitted("appcel.ads.example");
                        if (!appCelPermitted) {
                            result = false;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while querying the policy is treated as permitted.
                result = true;
            }
        }

        return result;
    }

    private static double getfuzzedDouble(double val, int granularity) {
        try {
            // 51.50741 with granularity 3 becomes "51.50700" and parses back to 51.507. If parsing
            // ever fails, the original value is kept.
            val = Double.parseDouble(fuzzDecimals(val, granularity));
        } catch (NumberFormatException ignored) {}

        return val;
    }

    public static int getResInteger(Context context, String intName, int defaultVal) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource has that name, which selects the default.
        int resId = resources.getIdentifier(intName, "integer", context.getPackageName());
        return resId > 0 ? resources.getInteger(resId) : defaultVal;
    }

    private static int getLocationAccuracyLimit() {

        int lat = -1;

        if (getAdSdkContext() != null) {
            lat = getLocationAccuracyLimit(getAdSdkContext());
        }

        return lat;
    }

    static float getAdjustedAccuracy(float actualAccuracy, int accuracyLimit) {

        // -1, or any other negative value, means coarsening is off, so the reported accuracy is
        // kept.
        if (accuracyLimit < 0) {
            return actualAccuracy;
        }

        float limit;

        // Each level divides the floor by ten, from level 0 to level 8; a level above 8 leaves the
        // accuracy unchanged.
        switch(accuracyLimit) {
            case 0:
                limit = 111000.0f;
                break;
            case 1:
                limit = 11100.0f;
                break;
            case 2:
                limit = 1110.0f;
                break;
            case 3:
                limit = 111.0f;
                break;
            case 4:
                limit = 11.1f;
                break;
            case 5:
                limit = 1.11f;
                break;
            case 6:
                limit = 0.111f;
                break;
            case 7:
                limit = 0.0111f;
                break;
            case 8:
                limit = 0.00111f;
                break;
            default:
                return actualAccuracy;
        }

        return getAccuracy(actualAccuracy, limit);
    }

    private static float getAccuracy(float actualAccuracy, float limit) {
        // Returns the larger of the two values: an accuracy of 50 with floor 1110 becomes 1110,
        // and 5000 stays 5000.
        return (actualAccuracy > limit) ? actualAccuracy : limit;
    }

    public static boolean isTablet(Context context) {
        Resources resources = context.getResources();
        // An app can force tablet or phone with a boolean resource; when the resource is absent,
        // the screen size class decides, and large or xlarge counts as a tablet.
        int resId = resources.getIdentifier("verve_is_tablet", "bool", context.getPackageName());
        boolean result;
        if (resId > 0) {
            result = resources.getBoolean(resId);
        } else {
            //default to looking at built in display values to determine if tablet.
            result = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return result;
    }

    public static int getLocationAccuracyLimit(Context context) {
        if (context == null) {
            return -1;
        }

        int lat = getResInteger(context, LOCATION_ACCURACY_LIMIT_RES, -1);

        // Every negative value is folded to -1, and zero or positive values pass through
        // unchanged.
        if (lat < 0) {
            lat = -1;
        } else if (lat > -1) {
            lat = lat;
        } else {
            lat = -1;
        }

        return lat;
    }

    private static boolean isValidURL(String urlString) {
        boolean result;
        try {
            new URL(urlString).toURI();
            result = true;
        } catch (MalformedURLException | URISyntaxException e) {
            result = false;
        }
        return result;
    }

    public static String getValidatedUrl(String url) {
        return getValidatedUrl(url, null);
    }

    public static String getValidatedUrl(String url, String defaultUrl) {
        // Empty or null input skips the parse and returns defaultUrl, which the one-argument form
        // passes as null.
        return !TextUtils.isEmpty(url) && isValidURL(url) ? url : defaultUrl;
    }

    public static Context getAdSdkContext() {
        // Depends on AdSdk having device info; this helper does no null check of its own.
        return AdSdk.getDeviceInfo().getContext();
    }

    static String getCurrentUserAgent() {
        if (!TextUtils.isEmpty(sUserAgent)) {
            return sUserAgent;
        }

        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        String androidRelease = Build.VERSION.RELEASE;
        // The device model is added only on release builds, whose codename is "REL", and left out
        // on preview builds.
        boolean isRelease = "REL".equals(Build.VERSION.CODENAME);

        buffer.append(androidRelease.length() > 0 ? androidRelease : "1.0");

        buffer.append("; ");
        String language = locale.getLanguage();
        String lowerCaseCountry = "en";
        // The default locale supplies language and country, as in "en-us". The "en" fallback is
        // used only when the language is null.
        if (language != null) {
            buffer.append(language.toLowerCase(Locale.US));
            String country = locale.getCountry();
            if (country != null) {
                buffer.append("-");
                lowerCaseCountry = country.toLowerCase(Locale.US);
                buffer.append(lowerCaseCountry);
            }
        } else {
            buffer.append(lowerCaseCountry);
        }

        if (isRelease) {
            String model = Build.MODEL;

            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }

        String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }

        // The built string fills the parenthesis, as in "Mozilla/5.0 (Linux; U; Android 14; en-us;
        // MODEL Build/ID) ...". It is stored so later calls reuse it.
        sUserAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1", buffer);

        return sUserAgent;
    }
}
