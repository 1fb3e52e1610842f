// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTAdManager (the SDK is not served here): called members only.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
