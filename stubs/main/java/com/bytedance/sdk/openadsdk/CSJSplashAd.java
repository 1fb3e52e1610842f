// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.CSJSplashAd (the SDK is not served here): called members
// only. The placeholder reports show once it is attached and closes at the end of a 3 s countdown (close type 2).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {

    private static final long COUNTDOWN_MS = 3000;

    private final View splashView;
    private final MediationBaseManager mediationManager;
    private SplashAdListener listener;
    private boolean shown;

    CSJSplashAd(Context context, AdSlot slot) {
        splashView = StandIn.placeholder(context, slot);
        mediationManager = new MediationBaseManager(slot.codeId);
        StandIn.whenAttached(splashView, () -> {
            if (shown) return;
            shown = true;
            if (listener != null) listener.onSplashAdShow(this);
            StandIn.post(() -> {
                if (listener != null) listener.onSplashAdClose(this, 2);
            }, COUNTDOWN_MS);
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
