// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd (the SDK is not served here): called
// members only. An express ad (banner, feed) reports show each time its placeholder view is attached to a window.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTNativeExpressAd {

    private final View expressAdView;
    private final MediationBaseManager mediationManager;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        expressAdView = StandIn.placeholder(context, slot);
        mediationManager = new MediationBaseManager(slot.codeId);
        StandIn.whenAttached(expressAdView, () -> {
            if (listener != null) listener.onAdShow(expressAdView, 1);
        });
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void uploadDislikeEvent(String event) {
    }

    public void destroy() {
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
