// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): its
// start, with the mediation service it is given, printed and answered on the main looper after a
// short delay; it takes no key, so it succeeds.
package com.facebook.ads;

import android.content.Context;

import standin.StandInAd;

public final class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        public boolean isSuccess() {
            return true;
        }

        public String getMessage() {
            return "Success";
        }
    }

    public static final class InitSettingsBuilder {
        private String mediationService;
        private InitListener listener;

        public InitSettingsBuilder withMediationService(String mediationService) {
            this.mediationService = mediationService;
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            StandInAd.log("Meta", "initialize mediation=" + mediationService);
            StandInAd.later(() -> listener.onInitialized(new InitResult()));
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
