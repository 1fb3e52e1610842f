// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTFullScreenVideoAd (the SDK is not served here): called
// members only. Showing reports show, then close 1500 ms later.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * onAdVideoBarClick is never called here, while the real SDK plays a video ad and reports clicks
 * on it.
 */
public class TTFullScreenVideoAd {

    private final AdSlot slot;
    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
        mediationManager = new MediationBaseManager(slot.codeId);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandIn.showFullScreen(activity, slot, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) listener.onAdClose();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();
    }
}
