// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd (the SDK is not served here): called
// members only. Showing reports show, then 1500 ms later a verified reward and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * Every show grants a valid reward of type 0 with null extra info, while the real SDK reports its
 * own reward check and extras.
 */
public class TTRewardVideoAd {

    private final AdSlot slot;
    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
        mediationManager = new MediationBaseManager(slot.codeId);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandIn.showFullScreen(activity, slot, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener == null) return;
            listener.onRewardArrived(true, 0, null);
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onAdClose();
    }
}
