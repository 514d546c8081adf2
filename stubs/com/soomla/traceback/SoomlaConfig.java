// Stand-in for Soomla Traceback's configuration (an ad-analytics service that can't be had here).
package com.soomla.traceback;

public class SoomlaConfig {
    final String userId;
    final boolean validateVersions;

    private SoomlaConfig(Builder builder) {
        userId = builder.userId;
        validateVersions = builder.validateVersions;
    }

    public static class Builder {
        private String userId;
        private boolean validateVersions = true;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setValidateVersions(boolean validateVersions) {
            this.validateVersions = validateVersions;
            return this;
        }

        public SoomlaConfig build() {
            return new SoomlaConfig(this);
        }
    }
}
