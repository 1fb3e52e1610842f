// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.CSJAdError (the SDK is not served here): called members only.
package com.bytedance.sdk.openadsdk;

public interface CSJAdError {

    int getCode();

    String getMsg();
}
