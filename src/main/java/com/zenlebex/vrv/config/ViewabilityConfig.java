/*
 * Reads viewability measurement settings from the configuration JSON: six on/off flags and five
 * tagging values, namely a partner code, a partner key value, a vendor id and two key lists. parse
 * fills every field in one pass, and each string or list read passes one of the public DEFAULT_
 * constants to the helper. equals and hashCode cover all eleven fields and call equals and
 * hashCode directly on the three strings and two lists, so they need parse to have left those
 * fields non-null.
 */
package com.zenlebex.vrv.config;

import java.util.List;

 public class ViewabilityConfig extends BaseConfig {
     private static final String VIEWABILITY_CONFIG = "viewability_config";
     private static final String IAS = "ias";
     private static final String MOAT = "moat";
     private static final String AD_SESSION_OPTIMIZATION = "ad_session_optimization";
     private static final String AD_SESSION_FALLBACK = "ad_session_fallback";
     private static final String MOAT_DISPLAY_VIEWABILITY = "moat_display_viewability";
     private static final String MOAT_VIDEO_VIEWABILITY = "moat_video_viewability";
     private static final String MOAT_VIDEO_PARTNER_CODE = "moat_video_partner_code";
     private static final String MOAT_V_PARTNER_KEY_VALUE = "moat_verve_partner_key_value";
     private static final String MOAT_VIDEO_SLICER_KEYS = "moat_video_slicer_keys";
     private static final String MOAT_VIDEO_LEVEL_KEYS = "moat_video_level_keys";
     private static final String MOAT_VIDEO_VENDOR_ID = "moat_video_vendor_id";

     //default moat values:
     public static final String DEFAULT_MOAT_VIDEO_PARTNER_CODE = "MOAT_PARTNER_CODE_PLACEHOLDER";
     /**
      * These constants are public, so other code can read the same values that parse hands to the
      * helper.
      */
     public static final String DEFAULT_MOAT_V_PARTNER_KEY_VALUE = "moatPartnerKey/zMoatVERVEPc";
     public static final String DEFAULT_MOAT_VIDEO_VENDOR_ID = "Moat";
     public static final String[] DEFAULT_MOAT_VIDEO_SLICER_KEYS = {"zMoatVERVEPortal", "zMoatVERVESupply", "zMoatVERVEPartner"};
     public static final String[] DEFAULT_MOAT_VIDEO_LEVEL_KEYS = {"zMoatVERVEAdvertiser", "zMoatVERVECampaign", "zMoatVERVEFlight", "zMoatVERVECreative"};

     /**
      * The first six fields are the flags set at the start of parse, and the last five hold the
      * partner, vendor and key values.
      */
     private boolean moat;
     private boolean ias;
     private boolean adSessionOptimization;
     private boolean adSessionFallback;
     private boolean moatDisplayViewability;
     private boolean moatVideoViewability;
     private String videoPartnerCode;
     private String vPartnerKeyValue;
     private String moatVideoVendorId;
     private List<String> slicerKeys;
     private List<String> levelKeys;

     ViewabilityConfig(String configJson) {
         super(configJson);
     }

     @Override
     protected String getName() {
         return VIEWABILITY_CONFIG;
     }

    public boolean isMoat() {
        return moat;
    }

    public boolean isIas() {
        return ias;
    }

    public boolean isAdSessionOptimization() {
        return adSessionOptimization;
    }

    public boolean isAdSessionFallback() {
        return adSessionFallback;
    }

    public boolean isMoatDisplayViewability() {
        return moatDisplayViewability;
    }

    public boolean isMoatVideoViewability() {
        return moatVideoViewability;
    }

    public String getVideoPartnerCode() {
        return videoPartnerCode;
    }

    public String getvPartnerKeyValue() {
        return vPartnerKeyValue;
    }

    public List<String> getSlicerKeys() {
        return slicerKeys;
    }

    public List<String> getLevelKeys() {
        return levelKeys;
    }

    public String getMoatVideoVendorId() {
        return moatVideoVendorId;
    }

    @Override
     void parse(String configJson) {
         // Five of the six flags pass true to the helper, and only ad_session_optimization passes
         // false.
         moat = ConfigParseHelper.isConfigEnabled(configJson, MOAT, true);
         ias = ConfigParseHelper.isConfigEnabled(configJson, IAS, true);
         adSessionOptimization = ConfigParseHelper.isConfigEnabled(configJson, AD_SESSION_OPTIMIZATION, false);
         adSessionFallback = ConfigParseHelper.isConfigEnabled(configJson, AD_SESSION_FALLBACK, true);
         moatDisplayViewability = ConfigParseHelper.isConfigEnabled(configJson, MOAT_DISPLAY_VIEWABILITY, true);
         moatVideoViewability = ConfigParseHelper.isConfigEnabled(configJson, MOAT_VIDEO_VIEWABILITY, true);

         // All three string reads pass false as the boolean argument, and each passes its matching
         // DEFAULT_ constant.
         videoPartnerCode = ConfigParseHelper.getJsonStrValue(configJson, MOAT_VIDEO_PARTNER_CODE, false, DEFAULT_MOAT_VIDEO_PARTNER_CODE);
         vPartnerKeyValue = ConfigParseHelper.getJsonStrValue(configJson, MOAT_V_PARTNER_KEY_VALUE, false, DEFAULT_MOAT_V_PARTNER_KEY_VALUE);
         // The slicer list pairs with the three-entry default array and the level list with the
         // four-entry one.
         slicerKeys = ConfigParseHelper.getJsonArrValues(configJson, MOAT_VIDEO_SLICER_KEYS, false, DEFAULT_MOAT_VIDEO_SLICER_KEYS);
         levelKeys = ConfigParseHelper.getJsonArrValues(configJson, MOAT_VIDEO_LEVEL_KEYS, false, DEFAULT_MOAT_VIDEO_LEVEL_KEYS);
         moatVideoVendorId = ConfigParseHelper.getJsonStrValue(configJson, MOAT_VIDEO_VENDOR_ID, false, DEFAULT_MOAT_VIDEO_VENDOR_ID);
     }

     @Override
     public boolean equals(Object o) {
         if (this == o) return true;
         if (o == null || getClass() != o.getClass()) return false;

         ViewabilityConfig that = (ViewabilityConfig) o;

         // Checks the four later flags first, then the strings and lists, and the first two flags
         // last. The order changes only which difference ends the check, not the result.
         if (adSessionOptimization != that.adSessionOptimization) return false;
         if (adSessionFallback != that.adSessionFallback) return false;
         if (moatDisplayViewability != that.moatDisplayViewability) return false;
         if (moatVideoViewability != that.moatVideoViewability) return false;
         // These are direct equals calls: a null in this object's field throws
         // NullPointerException, while a null in the other object's field only makes the result
         // false.
         if (!videoPartnerCode.equals(that.videoPartnerCode)) return false;
         if (!vPartnerKeyValue.equals(that.vPartnerKeyValue)) return false;
         if (!moatVideoVendorId.equals(that.moatVideoVendorId)) return false;
         if (!slicerKeys.equals(that.slicerKeys)) return false;
         if (!levelKeys.equals(that.levelKeys)) return false;
         if (moat != that.moat) return false;
         return ias == that.ias;
     }

     @Override
     public int hashCode() {
         // Follows parse's field order rather than the order used in equals, which is fine because
         // both cover the same eleven fields.
         int result = moat ? 1 : 0;
         result = 31 * result + (ias ? 1 : 0);
         result = 31 * result + (adSessionOptimization ? 1 : 0);
         result = 31 * result + (adSessionFallback ? 1 : 0);
         result = 31 * result + (moatDisplayViewability ? 1 : 0);
         result = 31 * result + (moatVideoViewability ? 1 : 0);
         // Like equals, these lines dereference the strings and lists without null checks.
         result = 31 * result + videoPartnerCode.hashCode();
         result = 31 * result + vPartnerKeyValue.hashCode();
         result = 31 * result + moatVideoVendorId.hashCode();
         result = 31 * result + slicerKeys.hashCode();
         result = 31 * result + levelKeys.hashCode();
         return result;
     }
 }
