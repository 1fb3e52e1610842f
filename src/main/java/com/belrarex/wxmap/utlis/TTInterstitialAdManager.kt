/*
 * Loads and shows one full-screen video ad through the mediation SDK, keeping at most one loaded
 * ad and one current callback in a process-wide singleton. loadInterstitialFullAd does one of
 * three things: it serves the stored ad, joins a request already in flight by swapping the
 * callback, or starts a request. That request's listener stores the ad, reports onAdLoaded, and
 * later reports onAdReady once the SDK says that same ad is cached. showInterstitialFullAd takes
 * the stored ad out, sets the showing flag and sends show, click and close events to the callback
 * held at that moment. Loading is refused until onAdClose clears the flag, so calls must go load,
 * show, close.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger

/**
 * 插屏（全屏）广告管理类：进程内单例，同一时间最多持有一个已加载的插屏。
 */
class TTInterstitialAdManager private constructor() {

    /**
     * Set only by a successful load and cleared when shown, so a non-null value is always an ad
     * not yet shown.
     */
    private var interstitialAd: TTFullScreenVideoAd? = null
    /**
     * The load listener reads this field when each event arrives, not when the request starts, so
     * the caller that called load last gets the result.
     */
    private var adCallback: InterstitialFullAdCallback? = null
    /**
     * True from the start of a request until onError or onFullScreenVideoAdLoad; while true, later
     * loads only replace the callback.
     */
    private var isLoading = false
    /**
     * True from showInterstitialFullAd until the ad reports onAdClose; while true, every load call
     * fails at once.
     */
    private var isShowing = false

    companion object {
        private const val TAG = "插屏广告"
        @Volatile
        private var instance: TTInterstitialAdManager? = null

        fun getInstance(): TTInterstitialAdManager {
            return instance ?: synchronized(this) {
                instance ?: TTInterstitialAdManager().also { instance = it }
            }
        }
    }

    fun isAdAvailable(): Boolean = interstitialAd != null

    fun isAdLoading(): Boolean = isLoading

    fun isAdShowing(): Boolean = isShowing

    /**
     * 加载插屏广告。
     * useCachedAd 为 true 且已有加载好的插屏时不再请求，直接回调 onAdLoaded / onAdReady。
     * 加载中再次调用只替换回调，进行中的请求结果交给最新的回调。
     */
    fun loadInterstitialFullAd(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        callback: InterstitialFullAdCallback,
        useCachedAd: Boolean = true
    ) {
        // The refused caller is told directly, and adCallback is left unchanged for it.
        if (isShowing) {
            AdLogger.w(TAG, "插屏广告正在展示中，跳过加载")
            callback.onAdLoadFail(-1, "插屏广告正在展示中")
            return
        }
        // Stored before any other check, so even a cache hit or a joined request makes this caller
        // the target of later load events and show-failure reports.
        adCallback = callback
        val cachedAd = interstitialAd
        // With useCachedAd false, a stored ad does not stop a new request; a successful load then
        // overwrites interstitialAd.
        if (useCachedAd && cachedAd != null) {
            AdLogger.d(TAG, "命中已加载的插屏广告")
            callback.onAdLoaded(getAdEcpmInfo(cachedAd))
            callback.onAdReady()
            return
        }
        if (isLoading) {
            AdLogger.d(TAG, "插屏广告正在加载中，结果交给最新回调")
            return
        }
        // This check comes after the cache and in-flight checks, so an empty id can still receive
        // a stored ad or join a running request.
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }
        isLoading = true

        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(InterstitialFullAdSlot())
                    .build()
            )
            .build()

        TTAdManagerHolder.get().createAdNative(activity)?.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) {
                isLoading = false
                AdLogger.e(TAG, "融合插屏广告加载失败: code=$code, message=$message")
                adCallback?.onAdLoadFail(code, message ?: "加载失败")
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                isLoading = false
                // A null ad counts as a failure and leaves any previously stored ad in place.
                if (ad == null) {
                    adCallback?.onAdLoadFail(-1, "插屏广告为空")
                    return
                }
                AdLogger.d(TAG, "融合插屏广告加载成功")
                interstitialAd = ad
                adCallback?.onAdLoaded(getAdEcpmInfo(ad))
            }

            // If the ad was already shown (field cleared) or replaced by a newer load, its late
            // cached event is ignored.
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                // Only the ad still waiting to be shown counts as ready.
                if (ad != null && ad === interstitialAd) {
                    adCallback?.onAdReady()
                }
            }
        })
    }

    /**
     * 展示已加载的插屏；广告只展示一次，展示后即从缓存移除。
     */
    fun showInterstitialFullAd(activity: Activity) {
        val ad = interstitialAd
        if (ad == null || activity.isFinishing || activity.isDestroyed) {
            AdLogger.e(TAG, "插屏广告未加载或页面已关闭，无法展示")
            adCallback?.onAdLoadFail(-1, "插屏广告未就绪")
            return
        }
        // Cleared before showing, so the same ad cannot be shown twice and isAdAvailable turns
        // false immediately.
        interstitialAd = null
        isShowing = true
        // The callback is fixed for this show, so a later load cannot take its show and close events.
        val callback = adCallback
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdLogger.d(TAG, "融合插屏广告展示")
                callback?.onAdShow(getAdEcpmInfo(ad))
            }

            override fun onAdVideoBarClick() {
                AdLogger.d(TAG, "融合插屏广告点击")
                callback?.onAdClick(getAdEcpmInfo(ad))
            }

            override fun onAdClose() {
                AdLogger.d(TAG, "融合插屏广告关闭")
                isShowing = false
                callback?.onAdDismiss()
            }
        })
        ad.showFullScreenVideoAd(activity)
    }

    /**
     * Null when the ad has no mediation manager; every event passes the value through unchanged.
     */
    private fun getAdEcpmInfo(ad: TTFullScreenVideoAd): MediationAdEcpmInfo? {
        return ad.mediationManager?.showEcpm
    }

    /**
     * 插屏广告回调
     */
    interface InterstitialFullAdCallback {
        /**
         * On a cache hit, onAdLoaded and onAdReady fire back to back inside the load call. Empty
         * default bodies let callers override only the events they need.
         */
        fun onAdLoaded(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdReady() {}
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdDismiss() {}
        fun onAdSkip() {}
        fun onAdTimeOver() {}
    }
}
