/*
 * Parses the features_config section into one flag, videoInterstitial. parse reads it through
 * ConfigParseHelper.isConfigEnabled with true as the last argument.
 */
package com.zenlebex.vrv.config;

public class FeaturesConfig extends BaseConfig {

    private static final String FEATURES_CONFIG = "features_config";
    private static final String VIDEO_INTERSTITIAL = "video_interstitial";

    private boolean videoInterstitial;

    FeaturesConfig(String configStr) {
        super(configStr);
    }


    /**
     * Compares only videoInterstitial, and only between objects of exactly the same class;
     * hashCode returns 1 or 0 to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FeaturesConfig that = (FeaturesConfig) o;

        if (videoInterstitial != that.videoInterstitial) {
            return false;
        }

        return true;
    }

    @Override
    protected String getName() {
        return FEATURES_CONFIG;
    }

    @Override
    public int hashCode() {
        return videoInterstitial ? 1 : 0;
    }

    public boolean isVideoInterstitial() {
        return videoInterstitial;
    }

    @Override
    void parse(String jsonConfig) {
        videoInterstitial = ConfigParseHelper.isConfigEnabled(jsonConfig, VIDEO_INTERSTITIAL, true);
    }

}
