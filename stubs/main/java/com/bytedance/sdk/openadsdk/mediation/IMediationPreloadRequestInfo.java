// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo (the SDK is not
// served here): nothing of it is called, so it has no members.
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
