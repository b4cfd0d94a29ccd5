// Stand-in for the Mobile Ads SDK's ServerSideVerificationOptions: the data the ad server sends back with a reward.
package com.google.android.gms.ads.rewarded;

/**
 * Keeps both values without getters; the SDK's class returns them through getCustomData and
 * getUserId.
 */
public final class ServerSideVerificationOptions {
    private final String customData;
    private final String userId;

    private ServerSideVerificationOptions(String customData, String userId) {
        this.customData = customData;
        this.userId = userId;
    }

    public static final class Builder {
        private String customData;
        private String userId;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(customData, userId);
        }
    }
}
