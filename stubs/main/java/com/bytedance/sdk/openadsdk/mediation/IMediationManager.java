// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.IMediationManager (the SDK is not served here):
// called members only.
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.List;

public interface IMediationManager {
    void preload(Activity activity, List<IMediationPreloadRequestInfo> requestInfos, int parallelNum, int requestIntervalS);
}
