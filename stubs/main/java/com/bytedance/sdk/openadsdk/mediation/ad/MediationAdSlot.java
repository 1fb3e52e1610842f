// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot (the SDK is not served here):
// called members only; the stand-in needs none of the settings, so the builder keeps none.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    private MediationAdSlot() {
    }

    public static class Builder {

        public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo requestInfo) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
