/*
 * Represents one ad request and turns it into query parameters for the ad server. The constructor
 * reads width and height from a generic AdRequest: it picks a matching banner size, or marks the
 * request as interstitial when either value is missing. Setters then choose the ad type, position
 * and extra data. createGetQuery takes the parent's builder and appends network, device,
 * extra-info, debug, demographic and custom parameters. handleGetQueryCommonKeys adds size, ad
 * unit and position by ad type. The object is Parcelable, and writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenlebex.AdSdk;
import com.zenlebex.models.AdRequest;
import com.zenlebex.vrv.demographics.VWGender;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * This class represents an ad request.
 */
public final class VAdRequest extends VRequest {

    private static final String PARAM_SIZE = "size";
    private static final String PARAM_IFRAME = "iframe";
    private static final String PARAM_DEVICE_GUID = "dguid";
    private static final String PARAM_IP_ADDRESS = "ip";
    private static final String PARAM_EXTRA_INFO = "ei";
    private static final String PARAM_POS = "pos";
    private static final String PARAM_DEBUG = "debug";
    private static final String PARAM_NET = "net"; // ad fill network
	private static final String PARAM_LAT = "lat"; // latitude
	private static final String PARAM_LONG = "long"; // longitude
    private static final String PARAM_ZIP_LONG = "zip"; // current zip code
    private static final String PARAM_USER_AGENT = "ua"; // user agent string
    private static final String PARAM_MODEL = "model"; // device model
    private static final String PARAM_CREATIVE_URL = "cturl"; // ad creative trigger URL
    private static final String PARAM_GENDER = "gender"; // user demographics
    private static final String PARAM_AGE = "age"; // user demographics


    private static final String TAG = VAdRequest.class.getSimpleName();

    /**
     * The four request flags are not exclusive. handleGetQueryCommonKeys checks listing first,
     * then inline, splash and interstitial, and the first flag that is set wins.
     */
    private boolean requestInlineAd = false;

    private boolean requestListingAd = false;

    private boolean requestSplashAd = false;

    private boolean requestInterstitialAd = false;

    private boolean debugModeEnabled = false;

    private String dguid;

    /** String representing Device IP */
    private String deviceIp;

    private String libVersion;

    /**
     * Publisher key/value pairs. They are appended after all built-in parameters, and a key that
     * repeats a built-in name produces a second query pair, because Uri.Builder appends rather
     * than replaces.
     */
    private Hashtable<String, String> customParams = new Hashtable<>();

    /**
     * Joined into the single "ei" parameter. It is null until setExtraInfoParams is called, and
     * while null no "ei" is sent.
     */
    private Hashtable<String, String> extraInfoParams;

    /**
     * BANNER stays unless the constructor finds a non-zero width and height or setAdSize changes
     * it.
     */
    private AdSize adSize = AdSize.BANNER;

    private FullscreenAdSize fullscreenAdSize = FullscreenAdSize.PHONE;

    private AdPosition position = AdPosition.UNKNOWN;

    /** Ad fill network sent with the request */
    private String adFillNetwork;

    /**
     * set true if mediation used, otherwise set to false
     */
    private boolean mediated;

    /**
     * If either dimension is empty, the request becomes interstitial. Non-numeric text throws
     * NumberFormatException from parseInt. A zero width or height keeps BANNER without marking the
     * request interstitial.
     */
    public VAdRequest(AdRequest adRequest) {
        if (!TextUtils.isEmpty(adRequest.width) && !TextUtils.isEmpty(adRequest.height)) {
            int width = Integer.parseInt(adRequest.width);
            int height = Integer.parseInt(adRequest.height);
            if (width != 0 && height != 0) {
                this.adSize = mapAdSize(width, height);
            }
        } else {
            setRequestInterstitialAd(true);
        }
    }

    /**
     * Only exact width and height pairs match. Any other size, including a swapped width and
     * height, falls back to BANNER.
     */
    private AdSize mapAdSize(int width, int height) {
        if (width == AdSize.BANNER.getWidth() && height == AdSize.BANNER.getHeight()) {
            return AdSize.BANNER;
        } else if (width == AdSize.TABLET_BANNER.getWidth() && height == AdSize.TABLET_BANNER.getHeight()) {
            return AdSize.TABLET_BANNER;
        } else if (width == AdSize.CANOPY.getWidth() && height == AdSize.CANOPY.getHeight()) {
            return AdSize.CANOPY;
        } else if (width == AdSize.MEDIUM_RECTANGLE.getWidth() && height == AdSize.MEDIUM_RECTANGLE.getHeight()) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        return AdSize.BANNER;
    }

    /**
     * Adds a custom parameter to the request.
     * @param key Parameter key
     * @param value Parameter value
     * @return whether the key is a valid custom key and the parameter was added.
     */
    public boolean addCustomParameter(String key, String value) {
        boolean result;

        // The assignment stores the check's result, so a rejected key is reported as false and
        // never reaches the table.
        if (result = VRequest.isValidCustomKey(key)) {
            SpecialsBridge.hashtablePut(customParams, key, value);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected Uri.Builder createGetQuery(String appKey, String accessUrl, ConnectionHelper.ConnectionParams connectionParams, Context context) {
        // Parent parameters come first. Everything below is appended after them, in the order
        // written.
        Uri.Builder builder = super.createGetQuery(appKey, accessUrl, connectionParams, context);

        builder.appendQueryParameter(PARAM_IFRAME, "false");

        if(!TextUtils.isEmpty(adFillNetwork)){
			builder.appendQueryParameter(PARAM_NET, adFillNetwork);
		}

        if (dguid != null) {
            builder.appendQueryParameter(PARAM_DEVICE_GUID, dguid);
        }

        // The device IP is sent only when a location provider is usable. A set IP is silently
        // dropped when location is off.
        boolean isLocationsEnabled = Utils.isLocationsEnabled(context);

        if(deviceIp != null && isLocationsEnabled) {
            builder.appendQueryParameter(PARAM_IP_ADDRESS, deviceIp);
        }

        //  'extra info' parameters
        StringBuilder eiBuilder = new StringBuilder("");

        if (extraInfoParams != null) {
            // Each entry becomes "key=value;". For a table with a=1 and b=2 this gives "a=1;b=2;",
            // in hash order, not insertion order.
            for(Map.Entry<String, String> entry : extraInfoParams.entrySet()) {
                eiBuilder.append(String.format("%s=%s;", entry.getKey(), entry.getValue()));
            }
        }

        if (eiBuilder.length() > 0) {
            String eiStr = eiBuilder.toString();
            // The trailing ';' is cut off, so the example above is sent as "a=1;b=2".
            builder.appendQueryParameter(PARAM_EXTRA_INFO, eiStr.substring(0, eiStr.length() - 1));
        }

        if (isDebugModeEnabled()) {
            builder.appendQueryParameter(PARAM_DEBUG, "true");
        }

        if (!TextUtils.isEmpty(AdSdk.getGender())) {
            //append query parameter for gender:
            VWGender demographicGender;
            String gender = AdSdk.getGender().toLowerCase();
            // "F", "Female", "m" and "MALE" are recognized after lowercasing. Any other value
            // sends no gender parameter.
            switch (gender) {
                case "f":
                case "female":
                    demographicGender = VWGender.FEMALE;
                    builder.appendQueryParameter(PARAM_GENDER, demographicGender.toString().toLowerCase());
                    break;
                case "m":
                case "male":
                    demographicGender = VWGender.MALE;
                    builder.appendQueryParameter(PARAM_GENDER, demographicGender.toString().toLowerCase());
                    break;
            }
        }

        //append query parameter for age:
        if (!TextUtils.isEmpty(AdSdk.getAge())) {
            builder.appendQueryParameter(PARAM_AGE, AdSdk.getAge());
        }

        //custom parameters are appended after the built in values
        if (!customParams.isEmpty()) {
            for (Map.Entry<String, String> entry : customParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder;
    }

    /** {@inheritDoc} */
    @Override
    protected void handleGetQueryCommonKeys(Uri.Builder builder) {
        // "cc" is always sent with the value 2, whatever kind of ad is requested.
        builder.appendQueryParameter("cc", "2");

        boolean addPos = false;

        // Listing and inline requests send their own position name and the banner size, and skip
        // the position field entirely.
        if (isListingAdRequested()) {
            //listing position
            builder.appendQueryParameter(PARAM_POS, AdPosition.LISTING.getName());
            builder.appendQueryParameter(PARAM_SIZE, adSize.getAdRequestValue());
        } else if (isInlineAdRequested()) {
            //inline position
            builder.appendQueryParameter(PARAM_POS, AdPosition.INLINE.getName());
            builder.appendQueryParameter(PARAM_SIZE, adSize.getAdRequestValue());
        } else {
            //normal
            String adSizeRequestValue;
            String adUnit;
            if (isSplashAdRequested()) {
                adUnit = "splash";
                appendAdUnit(builder, adUnit);
                adSizeRequestValue = fullscreenAdSize.getAdRequestValue();
            } else if (isInterstitialAdRequested()) {
                // An interstitial uses "inter" for the phone fullscreen size and "tinter" for any
                // other fullscreen size. Splash always uses "splash".
                adUnit = (fullscreenAdSize == FullscreenAdSize.PHONE) ? "inter" : "tinter";
                appendAdUnit(builder, adUnit);
                adSizeRequestValue = fullscreenAdSize.getAdRequestValue();
            } else {
                adSizeRequestValue = adSize.getAdRequestValue();
            }
            builder.appendQueryParameter(PARAM_SIZE, adSizeRequestValue);
            addPos = true;
        }

        // Position is sent only on this last path and only when it is known, so a listing or
        // inline request never sends a second "pos".
        if (addPos) {
            if (position != AdPosition.UNKNOWN) {
                builder.appendQueryParameter(PARAM_POS, position.getName());
            }
        }
    }

    boolean isDebugModeEnabled() {
        return debugModeEnabled;
    }

    boolean isListingAdRequested() {
        return requestListingAd;
    }

    boolean isSplashAdRequested() {
        return requestSplashAd;
    }

    boolean isInlineAdRequested() {
        return requestInlineAd;
    }

    boolean isInterstitialAdRequested() {
        return requestInterstitialAd;
    }

    @Override
    boolean isLocationOverridden() {
        // Returns the field inherited from VRequest.
        return isLocationOverridden;
    }

    boolean isMediated() {
       return mediated;
    }

    /**
     * Mediated flag defaults to false. Set the mediated flag if the sdk is being used for mediation.
     * @param mediated boolean
     */
    public void setMediated(boolean mediated) {
       this.mediated = mediated;
    }

    void setRequestInlineAd(boolean requestInlineAd) {
        this.requestInlineAd = requestInlineAd;
    }

    void setRequestInterstitialAd(boolean requestInterstitialAd) {
        this.requestInterstitialAd = requestInterstitialAd;
    }

    void setRequestListingAd(boolean requestListingAd) {
        this.requestListingAd = requestListingAd;
    }

    void setRequestSplashAd(boolean requestSplashAd) {
        this.requestSplashAd = requestSplashAd;
    }

    void setDebugModeEnabled(boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public String getDguid() {
        return dguid;
    }

    public void setDguid(String dguid) {
        this.dguid = dguid;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    /** Set String representing Device IP address
     * @param deviceIp IP address as String
     */
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    String getLibraryVersion() {
        return libVersion;
    }

    void setLibraryVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    AdSize getAdSize() {
        return adSize;
    }

    void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    FullscreenAdSize getFullscreenAdSize() {
        return fullscreenAdSize;
    }

    void setFullscreenAdSize(FullscreenAdSize fullscreenAdSize) {
        this.fullscreenAdSize = fullscreenAdSize;
    }

    public Hashtable<String, String> getExtraInfoParams() {
        return extraInfoParams;
    }

    public void setExtraInfoParams(Hashtable<String, String> extraInfoParams) {
        this.extraInfoParams = extraInfoParams;
    }

    public AdPosition getPosition() {
        return position;
    }

    public void setPosition(AdPosition position) {
        this.position = position;
    }

    public String getAdFillNetwork() {
        return adFillNetwork;
    }

    public void setAdFillNetwork(String adFillNetwork) {
        this.adFillNetwork = adFillNetwork;
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading. Adding, removing or reordering a write here without the same change to the
        // Parcel constructor shifts every later read.
        super.writeToParcel(dest,flags);


        dest.writeByte((byte) (requestInlineAd ? 1 : 0));
        dest.writeByte((byte) (requestListingAd ? 1 : 0));
        dest.writeByte((byte) (requestSplashAd ? 1 : 0));
        dest.writeByte((byte) (requestInterstitialAd ? 1 : 0));
        dest.writeByte((byte) (debugModeEnabled ? 1 : 0));
        dest.writeString(dguid);
        dest.writeString(deviceIp);
        dest.writeString(libVersion);
        dest.writeString(adFillNetwork);
        dest.writeSerializable(customParams);
        dest.writeSerializable(extraInfoParams);
        // Enums are stored by ordinal, with -1 for null. Reordering constants in AdSize,
        // FullscreenAdSize or AdPosition changes what an already written parcel decodes to.
        dest.writeInt(adSize == null ? -1 : adSize.ordinal());
        dest.writeInt(fullscreenAdSize == null ? -1 : fullscreenAdSize.ordinal());
        dest.writeInt(position == null ? -1 : position.ordinal());
        dest.writeByte((byte) (mediated ? 1 : 0));
    }

    /** {@inheritDoc} */
    public static final Parcelable.Creator<VAdRequest> CREATOR = new Parcelable.Creator<VAdRequest>()
    {

        /** {@inheritDoc} */
        @Override
        public VAdRequest createFromParcel(Parcel in) {
            return new VAdRequest(in);
        }

        /** {@inheritDoc} */
        @Override
        public VAdRequest[] newArray(int size) {
            return new VAdRequest[size];
        }
    };

    /** {@inheritDoc} */
    protected VAdRequest(Parcel in) {
        super(in);

        requestInlineAd = (in.readByte() != 0);
        requestListingAd = (in.readByte() != 0);
        requestSplashAd = (in.readByte() != 0);
        requestInterstitialAd = (in.readByte() != 0);
        debugModeEnabled = (in.readByte() != 0);
        dguid = in.readString();
        deviceIp = in.readString();
        libVersion = in.readString();
        adFillNetwork = in.readString();
        // Unchecked casts. The stored objects are the Hashtables written by writeToParcel, and a
        // null written there reads back as null.
        customParams = (Hashtable<String, String>) in.readSerializable();
        extraInfoParams = (Hashtable<String, String>) in.readSerializable();
        int tmpAdSize = in.readInt();
        // A -1 restores null, not the field's default, so a null written out stays null after the
        // round trip.
        adSize = tmpAdSize == -1 ? null : AdSize.values()[tmpAdSize];
        int tmpFullScreenAdSize = in.readInt();
        fullscreenAdSize = tmpFullScreenAdSize == -1 ? null : FullscreenAdSize.values()[tmpFullScreenAdSize];
        int tmpPosition = in.readInt();
        position = tmpPosition == -1 ? null : AdPosition.values()[tmpPosition];
        mediated = (in.readByte() != 0);
    }

    /**
     * The built-in query keys. Gender, age and the fixed "cc" key are not in this list.
     */
    static final List<String> USED_PARAMETER_KEYS =
            Arrays.asList(
                    PARAM_SIZE,
                    PARAM_IFRAME,
                    PARAM_DEVICE_GUID,
                    PARAM_IP_ADDRESS,
                    PARAM_EXTRA_INFO,
                    PARAM_POS,
                    PARAM_DEBUG,
                    PARAM_NET,
                    PARAM_LAT,
                    PARAM_LONG,
                    PARAM_ZIP_LONG,
                    PARAM_USER_AGENT,
                    PARAM_MODEL,
                    PARAM_CREATIVE_URL
            );

    /**
     * Four ordinals map to positions. Any other value, such as 99 or a negative number, gives
     * UNKNOWN.
     */
    public static AdPosition adPositionFromInt(int value) {
        if (AdPosition.BOTTOM.ordinal() == value) {
            return AdPosition.BOTTOM;
        } else if (AdPosition.INLINE.ordinal() == value) {
            return AdPosition.INLINE;
        } else if (AdPosition.TOP.ordinal() == value) {
            return AdPosition.TOP;
        } else if (AdPosition.LISTING.ordinal() == value) {
            return AdPosition.LISTING;
        }
        return AdPosition.UNKNOWN;
    }
}
