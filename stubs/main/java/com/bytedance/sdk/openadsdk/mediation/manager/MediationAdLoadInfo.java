// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo (the SDK is not
// served here): called members only.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdLoadInfo {
    String getMediationRit();

    int getErrCode();

    String getErrMsg();
}
