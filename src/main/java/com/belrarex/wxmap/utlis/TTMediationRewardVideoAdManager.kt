/*
 * Loads and shows one rewarded video through the mediation SDK, keeping at most one loaded ad and
 * the latest callback in a process-wide singleton. loadRewardVideoAd records the callback and
 * starts a request unless one is in flight; the request's listener stores the ad and calls
 * onAdLoaded. showRewardVideoAd takes the stored ad out and sends show, click, reward and close
 * events to the callback held at that moment. Unlike the interstitial manager, a stored ad is
 * never served straight from load, and there is no showing flag, so loading during playback is
 * allowed.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger

/**
 * 激励视频广告管理类：进程内单例，同一时间最多持有一个已加载的激励视频。
 */
class TTMediationRewardVideoAdManager private constructor() {

    /**
     * Set by a successful load and cleared when shown; a second successful load overwrites an
     * unshown ad.
     */
    private var rewardAd: TTRewardVideoAd? = null
    /**
     * Read by the load listener at event time, so the newest caller receives the result of a
     * running request.
     */
    private var adCallback: RewardVideoAdCallback? = null
    /**
     * True from request start until onError or onRewardVideoAdLoad.
     */
    private var isLoading = false

    companion object {
        private const val TAG = "激励视频广告"
        @Volatile
        private var instance: TTMediationRewardVideoAdManager? = null

        fun getInstance(): TTMediationRewardVideoAdManager {
            return instance ?: synchronized(this) {
                instance ?: TTMediationRewardVideoAdManager().also { instance = it }
            }
        }
    }

    /**
     * 加载激励视频；加载中再次调用只替换回调，进行中的请求结果交给最新的回调。
     */
    fun loadRewardVideoAd(
        activity: Activity,
        adId: String,
        ruleIds: List<String> = emptyList(),
        callback: RewardVideoAdCallback
    ) {
        // Checked before the callback is stored, so a call with an empty id fails on its own and
        // does not redirect a running request.
        if (adId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }
        adCallback = callback
        // When not loading, every call starts a request, even if an ad is already stored.
        if (isLoading) {
            AdLogger.d(TAG, "激励视频正在加载中，结果交给最新回调")
            return
        }
        isLoading = true

        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(ruleIds)
                    .setMediationSplashRequestInfo(RewardVideoAdSlot())
                    .build()
            )
            .build()

        TTAdManagerHolder.get().createAdNative(activity)?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                isLoading = false
                AdLogger.e(TAG, "融合激励视频加载失败: code=$code, message=$message")
                adCallback?.onAdLoadFail(code, message ?: "加载失败")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                isLoading = false
                // A null ad is reported as a failure and any stored ad is kept.
                if (ad == null) {
                    adCallback?.onAdLoadFail(-1, "激励视频为空")
                    return
                }
                AdLogger.d(TAG, "融合激励视频加载成功")
                rewardAd = ad
                adCallback?.onAdLoaded()
            }
        })
    }

    /**
     * 展示已加载的激励视频；广告只展示一次，展示后即从缓存移除。
     */
    fun showRewardVideoAd(activity: Activity) {
        val ad = rewardAd
        if (ad == null || activity.isFinishing || activity.isDestroyed) {
            AdLogger.e(TAG, "激励视频未加载或页面已关闭，无法展示")
            adCallback?.onAdLoadFail(-1, "激励视频未就绪")
            return
        }
        // Cleared before showing, so the ad cannot be shown twice.
        rewardAd = null
        // Captured so that a load started during playback does not take this show's events.
        val callback = adCallback
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                AdLogger.d(TAG, "融合激励视频展示")
                callback?.onAdShow(ad.mediationManager?.showEcpm)
            }

            override fun onAdVideoBarClick() {
                AdLogger.d(TAG, "融合激励视频点击")
                callback?.onAdClick(ad.mediationManager?.showEcpm)
            }

            // Only the validity flag reaches the callback; rewardType and extraInfo are dropped.
            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                AdLogger.d(TAG, "融合激励视频奖励回调: isRewardValid=$isRewardValid")
                callback?.onRewardVerify(isRewardValid)
            }

            override fun onAdClose() {
                AdLogger.d(TAG, "融合激励视频关闭")
                callback?.onAdClose()
            }
        })
        ad.showRewardVideoAd(activity)
    }

    /**
     * 激励视频回调
     */
    interface RewardVideoAdCallback {
        /**
         * Carries no ecpm value, unlike onAdShow and onAdClick. Empty defaults let callers
         * override only what they need.
         */
        fun onAdLoaded() {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onRewardVerify(rewardVerify: Boolean) {}
        fun onAdClose() {}
    }
}
