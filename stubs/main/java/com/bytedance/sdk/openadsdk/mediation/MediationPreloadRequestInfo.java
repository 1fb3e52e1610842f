// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo (the SDK is not
// served here): called members only.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {

    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> primeRitList) {
    }
}
