/*
 * Loads native express feed ads through the mediation SDK and places them in a FrameLayout, with
 * one manager per container kept in a weak map. loadFeedAd stores the returned batch and calls
 * onAdLoaded. The caller then calls showFeedAd with an index, which wires click, show, render-fail
 * and dislike listeners and moves the ad view into the container. Load and show listeners share
 * the callback field, which updateCallback can swap at any time. destroy destroys the ads and
 * resets every field; it runs through release, or from hasReusableAd when the page that last
 * showed an ad is gone. trackTid is only stored for the caller.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.UIUtil
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 信息流广告管理类：每个容器一个实例，已加载的广告和 trackTid 按容器区分。
 */
class TTMediationFeedAdManager private constructor() {

    /**
     * The whole batch from the last successful load; a new load replaces it, and the old ads are
     * destroyed only after onAdLoaded returns.
     */
    private var feedAds: List<TTNativeExpressAd> = emptyList()
    private var callback: FeedAdCallback? = null
    private var isLoading = false
    /**
     * Weak, so holding it does not keep a closed page alive; hasReusableAd uses it to tell whether
     * that page still exists.
     */
    private var lastShowActivity: WeakReference<Activity>? = null

    /**
     * Written only through updateTrackTid and cleared by destroy; nothing in this class reads it.
     */
    var trackTid: String? = null
        private set

    companion object {
        private const val TAG = "信息流广告"
        /**
         * Keys are weak, so a container's entry disappears once nothing else refers to that
         * container, even without release.
         */
        private val managers = WeakHashMap<FrameLayout, TTMediationFeedAdManager>()

        /**
         * The same container gets the same instance until release removes it; the next call then
         * builds a fresh one.
         */
        fun getOrCreate(container: FrameLayout): TTMediationFeedAdManager {
            return managers.getOrPut(container) { TTMediationFeedAdManager() }
        }

        /**
         * 释放容器对应的实例及其广告。
         */
        fun release(container: FrameLayout) {
            // Removing first means a later getOrCreate for this container starts from empty state.
            managers.remove(container)?.destroy()
        }
    }

    fun updateCallback(callback: FeedAdCallback?) {
        this.callback = callback
    }

    fun updateTrackTid(tid: String?) {
        trackTid = tid
    }

    /**
     * 是否仍可复用已加载的信息流广告。
     * 广告所属 Activity 已销毁时会清理广告并返回 false。
     */
    fun hasReusableAd(): Boolean {
        // Only the first ad of the batch is checked for a view.
        if (feedAds.firstOrNull()?.expressAdView == null) return false
        val activity = lastShowActivity?.get()
        // An ad that was loaded but never shown (no recorded activity) counts as reusable. If it
        // was shown in a page now finishing, destroyed or collected, everything is torn down,
        // including callback and trackTid.
        if (lastShowActivity != null && (activity == null || activity.isFinishing || activity.isDestroyed)) {
            AdLogger.w(TAG, "广告所属 Activity 已销毁，清理广告")
            destroy()
            return false
        }
        return true
    }

    /**
     * 加载信息流广告；加载中再次调用只替换回调，进行中的请求结果交给最新的回调。
     * 加载成功后不自动展示，由调用方在 onAdLoaded 中调用 showFeedAd。
     */
    fun loadFeedAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 200f,
        count: Int = 1,
        rulesIds: List<String> = emptyList(),
        callback: FeedAdCallback
    ) {
        // Replaced before the checks, so even a call with an empty id or one that joins a running
        // load redirects later events to this callback.
        this.callback = callback
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }
        if (isLoading) {
            AdLogger.d(TAG, "信息流广告正在加载中，结果交给最新回调")
            return
        }
        isLoading = true

        // Width and height are cut to whole dp by toInt before conversion, so 320.9f asks for 320
        // dp.
        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(UIUtil.dip2Px(width.toInt()), UIUtil.dip2Px(height.toInt()))
            .setAdCount(count)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(FeedAdSlot())
                    .build()
            )
            .build()

        TTAdManagerHolder.get().createAdNative(activity)?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                isLoading = false
                AdLogger.e(TAG, "融合信息流广告加载失败: code=$code, message=$message")
                this@TTMediationFeedAdManager.callback?.onAdLoadFail(code, message ?: "加载失败")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                isLoading = false
                // A null or empty result leaves the previous batch in feedAds.
                if (ads.isNullOrEmpty()) {
                    AdLogger.e(TAG, "融合信息流广告加载失败: adList is null or empty")
                    this@TTMediationFeedAdManager.callback?.onAdLoadFail(-1, "广告列表为空")
                    return
                }
                AdLogger.d(TAG, "融合信息流广告加载成功: count=${ads.size}")
                // Kept so the old ads can be destroyed after the caller has moved the container to
                // the new one.
                val previousAds = feedAds
                feedAds = ads
                this@TTMediationFeedAdManager.callback?.onAdLoaded(ads, getAdEcpmInfo(ads[0]))
                // The caller shows the new ad inside onAdLoaded, so the old ones are off screen by now.
                previousAds.forEach { it.destroy() }
            }
        })
    }

    /**
     * 把第 index 条已加载的广告展示到容器中（替换容器原有内容）。
     */
    fun showFeedAd(activity: Activity, container: FrameLayout, index: Int): Boolean {
        // getOrNull turns a negative or too-large index into a show failure instead of an
        // exception.
        val ad = feedAds.getOrNull(index)
        val adView = ad?.expressAdView
        if (ad == null || adView == null) {
            AdLogger.e(TAG, "信息流广告未加载，无法展示")
            callback?.onAdShowFail("信息流广告未加载")
            return false
        }
        // Listeners read the callback field, so events go to whichever page updated it last.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdLogger.d(TAG, "融合信息流广告点击")
                callback?.onAdClick(ad, view, getAdEcpmInfo(ad))
            }

            override fun onAdShow(view: View?, type: Int) {
                AdLogger.d(TAG, "融合信息流广告展示")
                callback?.onAdShow(ad, view, getAdEcpmInfo(ad))
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdLogger.d(TAG, "融合信息流广告渲染失败: code=$code, msg=$msg")
                callback?.onAdShowFail(msg ?: "渲染失败")
            }

            // Render success triggers nothing; the view is added to the container whether or not
            // rendering has finished.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            }
        })
        // The dislike dialog is tied to the activity passed to this show.
        ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
            }

            // Clears the whole container and reports the close; the ad stays in feedAds, so
            // hasReusableAd can still report it.
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                AdLogger.d(TAG, "融合信息流广告关闭: position=$position, value=$value")
                container.removeAllViews()
                callback?.onAdClose(ad)
            }

            override fun onCancel() {
            }
        })
        // A View may have only one parent, so it leaves its old one before being added here.
        (adView.parent as? ViewGroup)?.removeView(adView)
        // Anything else already in the container is removed too, so it holds only this ad.
        container.removeAllViews()
        container.addView(
            adView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        // Recorded only after a successful add, so hasReusableAd checks the page that last showed
        // an ad.
        lastShowActivity = WeakReference(activity)
        return true
    }

    private fun getAdEcpmInfo(ad: TTNativeExpressAd): MediationAdEcpmInfo? {
        return ad.mediationManager?.showEcpm
    }

    /**
     * Reached only through release or hasReusableAd; it leaves the instance empty, as if newly
     * built.
     */
    private fun destroy() {
        feedAds.forEach { it.destroy() }
        feedAds = emptyList()
        callback = null
        // Resetting this lets the next loadFeedAd start a new request.
        isLoading = false
        lastShowActivity = null
        trackTid = null
    }

    /**
     * 信息流广告回调
     */
    interface FeedAdCallback {
        /**
         * adList is the whole batch; ecpmInfo comes from its first ad only.
         */
        fun onAdLoaded(adList: List<TTNativeExpressAd>, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdShow(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClick(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClose(ad: TTNativeExpressAd) {}
        fun onAdShowFail(message: String) {}
    }
}
