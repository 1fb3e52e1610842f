// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTAdDislike (the SDK is not served here): called members only.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
