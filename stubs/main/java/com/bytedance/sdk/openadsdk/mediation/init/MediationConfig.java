// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.init.MediationConfig (the SDK is not served
// here): called members only; the stand-in needs none of the settings, so the builder keeps none.
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig {

    private MediationConfig() {
    }

    public static class Builder {

        public Builder setCustomLocalConfig(JSONObject customLocalConfig) {
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig();
        }
    }
}
