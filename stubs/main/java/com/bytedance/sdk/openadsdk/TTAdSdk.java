// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTAdSdk (the SDK is not served here): called members only.
// init and start always succeed (start answers on the main looper); isSdkReady() is true from then on.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile boolean ready;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        ready = true;
        StandIn.post(callback::success, 0);
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** The stand-in preloads nothing. */
    public static IMediationManager getMediationManager() {
        return (activity, requestInfos, parallelNum, requestIntervalS) -> {
        };
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
