/*
 * Holds video player settings read from the configuration JSON: two long durations, one for hiding
 * the controls and one timeout, and three on/off flags for auto play, audio on start and the
 * exo_player key. parse sets all five fields, and the getters return zero or false until parse
 * runs. equals compares all five fields, and hashCode mixes all five in the same order.
 */
package com.zenlebex.vrv.config;

 public class VideoPlayerConfig extends BaseConfig {
     private static final String VIDEO_PLAYER_CONFIG = "video_player_config";
     private static final String HIDE_CONTROLS_AFTER = "hide_controls_after";
     private static final String VIDEO_TIMEOUT = "timeout";
     private static final String AUTO_PLAY = "auto_play";
     private static final String AUDIO_ON_START = "audio_on_start";
     private static final String EXO_PLAYER = "exo_player";

     private long hideControlsAfter;
     private long timeout;
     private boolean autoPlay;
     private boolean audioOnStart;
     private boolean exoPlayer;

     VideoPlayerConfig(String configJson) {
         super(configJson);
     }

     @Override
     protected String getName() {
         return VIDEO_PLAYER_CONFIG;
     }

    public long getHideControlsAfter() {
        return hideControlsAfter;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isAudioOnStart() {
        return audioOnStart;
    }

    public boolean isExoPlayer() {
        return exoPlayer;
    }

    @Override
     void parse(String configJson) {
         // Both durations pass 5000 to the helper, and their unit is whatever the configuration
         // uses.
         hideControlsAfter = ConfigParseHelper.parseLongValue(configJson, HIDE_CONTROLS_AFTER, 5000);
         timeout = ConfigParseHelper.parseLongValue(configJson, VIDEO_TIMEOUT, 5000);
         // Only auto play passes true to the helper, while the other two flags pass false.
         autoPlay = ConfigParseHelper.isConfigEnabled(configJson, AUTO_PLAY, true);
         audioOnStart = ConfigParseHelper.isConfigEnabled(configJson, AUDIO_ON_START, false);
         exoPlayer = ConfigParseHelper.isConfigEnabled(configJson, EXO_PLAYER, false);
     }

     @Override
     public boolean equals(Object o) {
         if (this == o) return true;
         if (o == null || getClass() != o.getClass()) return false;

         VideoPlayerConfig that = (VideoPlayerConfig) o;

         if (hideControlsAfter != that.hideControlsAfter) return false;
         if (timeout != that.timeout) return false;
         if (autoPlay != that.autoPlay) return false;
         if (audioOnStart != that.audioOnStart) return false;
         return exoPlayer == that.exoPlayer;
     }

     @Override
     public int hashCode() {
         // hideControlsAfter is narrowed to int and loses its high 32 bits, while timeout folds
         // both halves together with xor. Equal objects still hash equally because both values
         // come from fields that equals compares.
         int result = (int) hideControlsAfter;
         result = 31 * result + (int) (timeout ^ (timeout >>> 32));
         result = 31 * result + (autoPlay ? 1 : 0);
         result = 31 * result + (audioOnStart ? 1 : 0);
         result = 31 * result + (exoPlayer ? 1 : 0);
         return result;
     }
 }
