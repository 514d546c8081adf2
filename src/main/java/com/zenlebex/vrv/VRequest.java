/*
 * Builds the GET query string for an ad request and opens the connection for it; subclasses add
 * their own keys through handleGetQueryCommonKeys. createRequest drives the flow: createGetQuery
 * appends the required keys (partner keyword, category, portal, security), then optional device,
 * location, display block and module keys, then the subclass keys, then the session and
 * location-time keys. The resulting string passes through handleGetQueryCustomKeys and is kept in
 * adGetQuery for getQuery. Request settings cross process boundaries as a Parcel, read in the same
 * order writeToParcel writes them.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract class VRequest extends BaseRequest
{
    private static final String TAG = "VRequest";

    /**
     * Reserved query keys: isValidCustomKey rejects any key whose lower-case form is found here or
     * in VAdRequest.USED_PARAMETER_KEYS.
     */
    private static final List<String> BASE_PARAMETER_KEYS_LIST = Arrays.asList(
            "s", "b", "c", "p", "adunit", "appid", "appver",
            "ll", "la", "lacc", "z", "alv", "ui", "uis",
            "age", "site", "hwmdl", "cc", "sc", "sid", "loct",
            "db", "pm", "nwk", "flt", "ctg", "usprivacy"
    );

    /*
        --------------------------
                AD UNIT TYPES
        --------------------------
    */
    static final String AD_UNIT_BANNER = "banner";
    static final String AD_UNIT_VAST_LINEAR = "vastlinear";
    static final String AD_UNIT_SPLASH = "splash";
    static final String AD_UNIT_INTER = "inter";
    static final String AD_UNIT_TABLET_INTER = "tinter";

    /**
     * Limits String values annotated with AdUnit to the five ad unit constants above; with SOURCE
     * retention the check exists only at compile and lint time.
     */
    @StringDef({AD_UNIT_BANNER, AD_UNIT_VAST_LINEAR, AD_UNIT_SPLASH, AD_UNIT_INTER, AD_UNIT_TABLET_INTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdUnit {}

    /*
        --------------------------
                QUERY FIELDS
        --------------------------
    */
    private final static String PARAM_APP_ID = "appid";
    private final static String PARAM_PARTNER_KEYWORD = "b";
    private final static String PARAM_CATEGORY_ID = "c";
    private final static String PARAM_AD_NETWORK = "nwk";
    private final static String PARAM_REQUEST_ID = "s";
    private final static String PARAM_AGE = "age";
    private final static String PARAM_APP_VERSION = "appver";
    private final static String PARAM_HARDWARE_MODEL = "hwmdl";
    private final static String PARAM_CREATIVE_TAG = "ctg";
    private final static String PARAM_ZIP = "z";
    final static String PARAM_CREATIVE_CAPABILITY = "cc";
    private final static String PARAM_ADUNIT = "adunit";
    private final static String PARAM_ENC_LAT_LON = "ll";
    private final static String PARAM_AD_LIBRARY_VERSION = "alv";
    private final static String PARAM_PARTNER_MODULE_ID = "pm";
    private final static String PARAM_AD_FLIGHT = "flt";
    private final static String PARAM_SECURE_CREATIVE = "sc";
    private final static String PARAM_DISPLAY_BLOCK_ID = "db";
    private final static String PARAM_PORTAL_KEYWORD = "p";
    private final static String PARAM_SESSION_ID = "sid";
    private final static String PARAM_SITE = "site";
    private final static String PARAM_LOCATION_TIMESTAMP = "loct";
    private final static String PARAM_DEVICE_ID = "ui";
    private final static String PARAM_DEVICE_ID_SOURCE = "uis";
    private final static String PARAM_LOCATION_ACCURACY = "lacc";
    private final static String PARAM_LOCATION_AGE = "la";
    private final static String PARAM_IAB_US_PRIVACY_STRING = "usprivacy";

    /**
     * Value sent under sc: x when clear-text traffic is permitted, s otherwise.
     */
    private static final String SECURITY_SECURE_CREATIVE = "s";
    private static final String SECURITY_NON_SECURE_CREATIVE = "x";


    /*
        ------------------------------------------
                        QUERY DATA
        ------------------------------------------
    */

    boolean adminModeEnabled = false;
    /**
     * adGetQuery holds the last query built by createRequest, or one restored from a Parcel.
     */
    private String customQuery, adGetQuery, partnerKeyword, portalKeyword;
    /**
     * Zero means no display block, and db is then left out of the query.
     */
    private int displayBlockId;
    private List<Category> contentCategoryIds;
    private String partnerModuleId;

    /*
        -----------------------------------------------------------------------------
     * Method definitions
     * ------------------------------------------------------------------------------
    */

    protected abstract void handleGetQueryCommonKeys(Uri.Builder uriBuilder);

    //if admin mode is enabled, then custom query set by user will be appended to the final query.
    protected String handleGetQueryCustomKeys(String query) {
        // The custom part is appended only when isAdminModeEnabled() returns true and customQuery
        // is non-empty. Every ? is removed and an & joins it unless it already starts with one,
        // e.g. query h?a=1 with customQuery ?x=2 becomes h?a=1&x=2; the stripped form is written
        // back to customQuery.
        if (isAdminModeEnabled() && !TextUtils.isEmpty(customQuery))
        {
            customQuery = customQuery.replaceAll("\\?", "");

            if (!customQuery.startsWith("&"))
                return query + "&" + customQuery;

            return query + customQuery;
        }
        return query;
    }

    private boolean isAdminModeEnabled()
    {
        return false;
    }

    public String getCustomQuery()
    {
        return "";
    }
    public void setCustomQuery(String query)
    {
    }

    public void setAdminModeEnabled(boolean value)
    {
    }

    /**
     * @param keyword the keyword to set
     */
    @Deprecated
    public void setPartnerKeyword(String keyword) {
        this.partnerKeyword = keyword;
    }

    /**
     * @return the keyword
     */
    public String getPartnerKeyword() {
        return partnerKeyword;
    }

    public void setCategory(Category category) {
        // Replaces any earlier categories with a one-element list, so only this category is sent
        // under c.
        contentCategoryIds = new ArrayList<>(1);
        contentCategoryIds.add(category);
    }

    /**
     * Gets the content categories of the app or page. May be null.
     * @return the categories or null.
     */
    public List<Category> getCategories() {
        return contentCategoryIds;
    }

    public void setCategories(List<Category> categories) {
        // Keeps the caller's list itself, so later changes to it show in queries built afterwards;
        // null or empty falls back to the default category in createGetQuery.
        this.contentCategoryIds = categories;
    }

    public VRequest() {}

    protected VRequest(Parcel parcel) {
        // Fields must be read in exactly the order writeToParcel writes them, after the base class
        // has read its own; any mismatch shifts every later value.
        super(parcel);
        partnerKeyword = parcel.readString();
        portalKeyword = parcel.readString();
        contentCategoryIds = parcel.createTypedArrayList(Category.CREATOR);
        adminModeEnabled = parcel.readByte() != 0;
        adGetQuery = parcel.readString();
        customQuery = parcel.readString();
        displayBlockId = parcel.readInt();
        partnerModuleId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(partnerKeyword);
        dest.writeString(portalKeyword);
        dest.writeTypedList(contentCategoryIds);
        dest.writeByte((byte) (adminModeEnabled ? 1 : 0));
        dest.writeString(adGetQuery);
        dest.writeString(customQuery);
        dest.writeInt(displayBlockId);
        dest.writeString(partnerModuleId);
    }

    /**
     * In admin mode the location is set as given, otherwise a fuzzed copy is stored.
     */
    @Override
    public void setLocation(Location location)
    {
        // Tests the adminModeEnabled field directly, not isAdminModeEnabled(); either branch fills
        // the location that createGetQuery and appendPayloadQuery read.
        if (adminModeEnabled)
            super.setLocation(location);
        else
            this.location = Utils.getFuzzedLocation(location);
    }

    /*
        ------------------------------------------------------------------------
            Methods for create GET request start :
        ------------------------------------------------------------------------

        checkDuplicateQueryParameters() - iterate through the query parameters and track repeated keys
        createGetQuery() - creates a query string and populates it with common fields for GET request
        createRequest() - creates a HTTP connection for GET request
    */

    protected void checkDuplicateQueryParameters(String adGetQuery)
    {
        //Iterate through the query parameters and keep the first value of each key
        Uri url = Uri.parse(adGetQuery);
        String query = url.getQuery();
        Map<String, String> queryParamMap = new HashMap<>();
        for(String queryParam : query.split("&")) {
            String[] queryParamValuePair = queryParam.split("=");
            if(queryParamValuePair.length == 2) {
                if(!queryParamMap.containsKey(queryParamValuePair[0])) {
                    queryParamMap.put(queryParamValuePair[0], queryParamValuePair[1]);
                }
            }
        }
    }

    protected Uri.Builder createGetQuery(String adTypeForUrl, @AdUnit String adUnitType, ConnectionHelper.ConnectionParams connectionParams, Context context)
    {
        // buildUpon starts from adTypeForUrl, so parameters already in it are kept, and
        // appendRequired consults them when a required value is missing.
        Uri baseUri = Uri.parse(adTypeForUrl);
        Uri.Builder builder = baseUri.buildUpon();
        // Location and postal keys are sent only when this is true.
        boolean collectLoc = Utils.isLocationsEnabled(context);

        String partnerProfileCategory;
        // Category ids are joined with commas in list order, e.g. ids 3 and 7 give 3,7; a null or
        // empty list sends the id of NEWS_AND_INFORMATION.
        if (contentCategoryIds != null && !contentCategoryIds.isEmpty())
        {
            Iterator iterator = contentCategoryIds.iterator();
            boolean isFirst = true;

            StringBuilder categoryBuilder = new StringBuilder();

            while (iterator.hasNext())
            {
                Category id = (Category) iterator.next();

                if (isFirst)
                    isFirst = false;
                else
                    categoryBuilder.append(",");

                categoryBuilder.append(id.getId());
            }

            partnerProfileCategory = categoryBuilder.toString();
        }
        else
        {
            partnerProfileCategory = String.valueOf(Category.NEWS_AND_INFORMATION.getId());
        }

        String portalForUrl;
        // The default portal applies only when neither the base URL nor portalKeyword supplies
        // one: apad on a tablet, anap otherwise. If the base URL has p while portalKeyword is
        // null, portalForUrl stays null and appendRequired accepts the base URL's value.
        if(baseUri.getQueryParameter(PARAM_PORTAL_KEYWORD) == null && portalKeyword == null)
            portalForUrl = Utils.isTablet(context) ? "apad" : "anap";
        else
            portalForUrl = portalKeyword;

        // Each required key throws IllegalArgumentException with its message when both the value
        // and the base URL's parameter are missing, which aborts the whole build.
        appendRequired(baseUri, builder, PARAM_PARTNER_KEYWORD, partnerKeyword, "Missing publisher keyword");
        appendRequired(baseUri, builder, PARAM_CATEGORY_ID, partnerProfileCategory, "Missing content category id");
        appendRequired(baseUri, builder, PARAM_PORTAL_KEYWORD, portalForUrl, "Missing portal keyword");
        Utils.appendIABUserPrivacyString(context, builder);
        String secureVal = Utils.isClearTextTrafficAdCelPermitted() ? SECURITY_NON_SECURE_CREATIVE : SECURITY_SECURE_CREATIVE;
        appendRequired(baseUri, builder, PARAM_SECURE_CREATIVE, secureVal, "Missing security identifier");

        String libraryVersion = getCurrentLibraryVersion();
        if (libraryVersion != null)
            builder.appendQueryParameter(PARAM_AD_LIBRARY_VERSION, libraryVersion);

        String uuid = getUi();
        String uus = getUis();
        // ui and uis are sent as a pair; if either is null neither appears.
        if (uuid != null && uus != null)
        {
            builder.appendQueryParameter(PARAM_DEVICE_ID, uuid);
            builder.appendQueryParameter(PARAM_DEVICE_ID_SOURCE, uus);
        }

        builder.appendQueryParameter(PARAM_APP_ID, context.getPackageName());
        builder.appendQueryParameter(PARAM_APP_VERSION, getAppVersion(context));
        builder.appendQueryParameter(PARAM_SITE, getCurrentDeviceInfo(context));
        builder.appendQueryParameter(PARAM_HARDWARE_MODEL, getDeviceInfo());

        if (collectLoc)
        {
            // A set location takes precedence over a postal code, so z is sent only when no
            // location is held; la and lacc are added only when the request has those values.
            if (this.location != null)
            {
                builder.appendQueryParameter(PARAM_ENC_LAT_LON, BaseRequest.encodeLocation(location));

                if (hasLocationAge())
                {
                    builder.appendQueryParameter(PARAM_LOCATION_AGE, getLocationAge() + "");
                }

                if (hasLocationAccuracy())
                {
                    builder.appendQueryParameter(PARAM_LOCATION_ACCURACY, getLocationAccuracy() + "");
                }
            }
            else if (postal != null)
            {
                builder.appendQueryParameter(PARAM_ZIP, postal);
            }
        }

        // displayBlockId 0 yields null so db is omitted; any other value, e.g. 12, is sent as 12.
        String value = displayBlockId != 0 ? String.valueOf(displayBlockId) : null;
        if(null != value) {
            builder.appendQueryParameter(PARAM_DISPLAY_BLOCK_ID, value);
        }

        if(null != partnerModuleId) {
            builder.appendQueryParameter(PARAM_PARTNER_MODULE_ID, partnerModuleId);
        }

        // Subclass keys come after all base keys and before sid and loct, so their position in the
        // final string follows this call order.
        handleGetQueryCommonKeys(builder);
        appendPayloadQuery(context, builder);

        return builder;
    }

    /**
     * A non-empty value is appended even when baseUri already carries the key, which may then
     * appear twice. A null or empty value is accepted only if baseUri already has the key;
     * otherwise IllegalArgumentException carrying message is thrown.
     */
    private void appendRequired(Uri baseUri, Uri.Builder builder, String key, String value, String message)
    {
        if (value == null || value.length() == 0)
        {
            if (baseUri.getQueryParameter(key) != null) {
                // All fine because key is already present.
            }
            else
            {
                throw new IllegalArgumentException(message);
            }
        }
        else
            builder.appendQueryParameter(key, value);
    }

    private void appendPayloadQuery(@NonNull Context currentContext, Uri.Builder builder) {
        String sidVal = TextUtils.isEmpty("") ? String.valueOf(System.currentTimeMillis()):"";
        builder.appendQueryParameter(PARAM_SESSION_ID, sidVal);

        // loct is sent only when locations are enabled and a location is set; getTime is in
        // milliseconds and integer division gives whole seconds, e.g. 5999 ms gives 5.
        if (currentContext != null && Utils.isLocationsEnabled(currentContext)) {
            Location location = this.location;
            if (null != location) {
                long timeStampMillis = location.getTime();
                builder.appendQueryParameter(PARAM_LOCATION_TIMESTAMP, String.valueOf(timeStampMillis/1000));
            }
        }
    }

    HttpURLConnection createRequest(String adTypeForUrl, @VRequest.AdUnit String adUnitForAdRequest, ConnectionHelper.ConnectionParams connectionParams, Context context) throws IOException
    {
        // A missing required key throws here, before adGetQuery is updated or any connection is
        // opened.
        Uri.Builder adRequestBuilder = createGetQuery(adTypeForUrl, adUnitForAdRequest, connectionParams, context);
        // Stored before the connection is made so getQuery returns exactly the string that is
        // requested.
        adGetQuery = handleGetQueryCustomKeys(adRequestBuilder.toString());
        checkDuplicateQueryParameters(adGetQuery);
        return ConnectionHelper.createAutoGetConnection(this.adGetQuery, connectionParams);
    }

    /*
        ------------------------------------------------------------------------
            Methods for create GET request end :
        ------------------------------------------------------------------------
    */

    public int getDisplayBlockId() {
        return displayBlockId;
    }

    public void setDisplayBlockId(int displayBlockId) {
        this.displayBlockId = displayBlockId;
    }

    public String getPartnerModuleId() {
        return partnerModuleId;
    }

    public void setPartnerModuleId(String partnerModuleId) {
        this.partnerModuleId = partnerModuleId;
    }


    /**
     * Null until createRequest has run, unless restored from a Parcel.
     */
    String getQuery()
    {
        return adGetQuery;
    }

    boolean isLocationOverridden()
    {
        return isLocationOverridden;
    }

    /**
     * Locale.US keeps locale-specific case rules, such as the Turkish dotless i, from altering the
     * key; e.g. AdUnit becomes adunit, which is reserved, so the result is false. A null key
     * throws NullPointerException.
     */
    public static boolean isValidCustomKey(final String key) {
        /* Convert key to lower case. Create all keys in lower case and avoid unnecessary calls. Comparison will happen in lowercase */
        String lowerCaseKey = key.toLowerCase(Locale.US);
        return !(BASE_PARAMETER_KEYS_LIST.contains(lowerCaseKey) || VAdRequest.USED_PARAMETER_KEYS.contains(lowerCaseKey));
    }

    /**
     * createGetQuery does not append adunit itself, so subclasses add it through this helper, for
     * example from handleGetQueryCommonKeys.
     */
    void appendAdUnit(Uri.Builder builder, String adUnitForAdRequest) {
        builder.appendQueryParameter(PARAM_ADUNIT, adUnitForAdRequest);
    }
}
