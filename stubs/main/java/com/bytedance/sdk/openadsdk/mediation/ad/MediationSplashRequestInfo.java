// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo (the SDK is not
// served here): called members only.
package com.bytedance.sdk.openadsdk.mediation.ad;

public abstract class MediationSplashRequestInfo {

    public MediationSplashRequestInfo(String adnName, String adnSlotId, String appId, String appKey) {
    }
}
