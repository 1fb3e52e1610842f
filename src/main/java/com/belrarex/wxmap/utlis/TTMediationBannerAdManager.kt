/*
 * Singleton that requests one mediated banner express ad at a time through the ad SDK, holds it,
 * and places its view into a FrameLayout the caller supplies. A load call only fetches the ad and
 * reports through BannerAdCallback; the caller then calls showBannerAd to attach the view. Each
 * load takes a number from loadGeneration, and listener results whose number no longer matches are
 * dropped, so only the newest request changes state. When a new ad replaces one already in the
 * container, its view is added hidden and recorded as a pending swap. The SDK's show event reveals
 * it and removes the old views, while a render failure removes it and leaves the old banner.
 * Fields are read and written without synchronization, and dislike closing is posted to the main
 * looper.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.UIUtil
import java.lang.ref.WeakReference

/**
 * The constructor is private, so the only way to get an instance is getInstance().
 */
class TTMediationBannerAdManager private constructor() {

    /**
     * The ad the next show uses; it is replaced on each successful load and set to null by
     * destroy().
     */
    private var bannerAd: TTNativeExpressAd? = null
    private var callback: BannerAdCallback? = null
    /**
     * Set when a request is issued and cleared by its matching callback, cancelPendingLoad() or
     * destroy(); it does not by itself stop an SDK request.
     */
    private var isLoading = false
    /**
     * Cached flag set by showBannerAd and onAdShow. isAdShowing() returns it only after its view
     * checks pass, and clears it when they fail.
     */
    private var isAdShowing = false
    /**
     * Held weakly so this process-wide singleton does not keep a container alive after its screen
     * goes.
     */
    private var currentContainer: WeakReference<FrameLayout>? = null
    private var currentTid: String? = null
    /**
     * Incremented by each load, by cancelPendingLoad while loading, and by destroy(). A listener
     * compares the value it captured with this one to tell whether it is stale.
     */
    private var loadGeneration = 0L
    /**
     * Activity of the last successful show; hasReusableAd() treats a finished or destroyed one as
     * a reason to destroy the ad.
     */
    private var lastShowActivity: WeakReference<Activity>? = null
    // Keep the old Banner visible until the replacement reports show success.
    private var previousBannerAd: TTNativeExpressAd? = null
    /**
     * Non-null between a show that added a new view and the SDK's onAdShow or onRenderFail for it.
     */
    private var pendingBannerSwap: PendingBannerSwap? = null
    /**
     * Dislike selections are posted here so closeAd touches views on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "Banner广告"
        @Volatile
        private var instance: TTMediationBannerAdManager? = null

        // Double-checked locking. The @Volatile read skips the lock once the instance exists, and
        // the second check inside synchronized stops two threads from each creating one.
        fun getInstance(): TTMediationBannerAdManager {
            return instance ?: synchronized(this) {
                instance ?: TTMediationBannerAdManager().also { instance = it }
            }
        }

        /**
         * 便捷方法：获取 ecpm 信息
         */
        @JvmStatic
        fun showEcpmInfos(bannerAd: TTNativeExpressAd?): MediationAdEcpmInfo? {
            if (bannerAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }
            val mediationManager = bannerAd.mediationManager
            // Returns null and logs when either the mediation manager or its show-time eCPM is
            // missing; showEcpm is read again on the next line for use.
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: ${ecpmInfo.ecpm}, SdkName: ${ecpmInfo.sdkName}, SlotId: ${ecpmInfo.slotId}")
                return ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                return null
            }
        }
    }

    /**
     * 检查广告是否正在展示中（严格验证）
     * 1. 广告对象是否存在
     * 2. 广告已附着到容器
     * 3. 广告视图可见
     */
    fun isAdShowing(): Boolean {
        if (bannerAd == null) {
            isAdShowing = false
            return false
        }

        // A collected container counts as not showing.
        val container = currentContainer?.get()
        if (container == null) {
            isAdShowing = false
            return false
        }

        val adView = bannerAd?.expressAdView
        // The view must be a direct child of the last container; a view that was moved elsewhere
        // or detached fails here.
        if (adView == null || adView.parent != container) {
            isAdShowing = false
            return false
        }
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window, so a banner inside a hidden parent counts as not showing.
        if (adView.visibility != View.VISIBLE || !adView.isShown) {
            isAdShowing = false
            return false
        }

        // Even with all checks passed the cached flag decides. After onRenderFail has cleared it,
        // an attached view still reports false.
        return isAdShowing
    }

    /**
     * 是否仍可复用已加载 Banner。
     * 广告所属 Activity 已销毁时会清理广告并返回 false。
     */
    fun hasReusableAd(): Boolean {
        // With no ad or no view there is nothing to reuse.
        if (bannerAd?.expressAdView == null) return false
        val activity = lastShowActivity?.get()
        // A null reference means the ad was never shown, which counts as reusable. Only a shown ad
        // whose Activity is finishing or gone is destroyed, and destroy() also resets all other
        // state, including the callback.
        if (lastShowActivity != null && (activity == null || activity.isFinishing || activity.isDestroyed)) {
            AdLogger.w(TAG, "广告所属 Activity 已销毁，清理广告以避免渲染异常")
            destroy()
            return false
        }
        return true
    }

    /**
     * Replaces the receiver of later load, show, click and close events without reloading.
     */
    fun updateCallback(callback: BannerAdCallback?) {
        this.callback = callback
    }

    fun updateTrackTid(tid: String?) {
        this.currentTid = tid
    }

    fun getTrackTid(): String? {
        return currentTid
    }

    /**
     * 加载 Banner 广告（带回调）
     * 如果广告正在展示中，会直接回调 onAdAlreadyShowing
     */
    fun loadBannerAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 75f,
        rulesIds: List<String> = emptyList(),
        callback: BannerAdCallback
    ) {
        // Forwards with forceReload false, so an ad already on screen short-circuits to
        // onAdAlreadyShowing.
        loadBannerAd(activity, mediaId, width, height, rulesIds, false, callback)
    }

    /**
     * 加载 Banner 广告（带回调）
     * 如果广告正在展示中且未要求强制重载，会直接回调 onAdAlreadyShowing
     */
    fun loadBannerAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 75f,
        rulesIds: List<String> = emptyList(),
        forceReload: Boolean = false,
        callback: BannerAdCallback
    ) {
        // Claimed before any early return, so even a skipped or rejected call makes every earlier
        // in-flight request stale. Example: load A takes 1 and load B takes 2; when A's listener
        // fires it sees 1 != 2 and returns.
        val requestGeneration = ++loadGeneration
        Log.d(
            "BannerTrace",
            "manager:loadBannerAd start gen=$requestGeneration activity=${activity.javaClass.simpleName}, mediaId=$mediaId, forceReload=$forceReload, isLoading=$isLoading, isAdShowing=${isAdShowing()}, currentContainer=${currentContainer?.get()?.let { System.identityHashCode(it) }}, bannerAdNull=${bannerAd == null}"
        )
        // forceReload bypasses this check and fetches a new ad even while one is visible; the new
        // ad later replaces it through the pending swap in showBannerAd.
        if (!forceReload && isAdShowing()) {
            AdLogger.d(TAG, "广告正在展示中，跳过加载")
            Log.d(
                "BannerTrace",
                "manager:loadBannerAd already_showing activity=${activity.javaClass.simpleName}, currentContainer=${currentContainer?.get()?.let { System.identityHashCode(it) }}"
            )
            // bannerAd is non-null here because isAdShowing() returns false whenever it is null.
            callback.onAdAlreadyShowing(bannerAd!!, getCurrentAdEcpmInfo())
            return
        }

        // 如果正在加载中，终止当前请求并开始新的加载
        if (isLoading) {
            AdLogger.w(TAG, "中断过期的加载请求，开始新加载 (gen=$requestGeneration)")
            isLoading = false
        }
        // Checked after the generation bump and the isLoading reset, so an empty ID still
        // supersedes any earlier request and leaves isLoading false.
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            Log.d("BannerTrace", "manager:loadBannerAd fail_empty_media activity=${activity.javaClass.simpleName}")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // Stored so that the show, click and close events of the ad this request yields reach the
        // same receiver.
        this.callback = callback
        isLoading = true

        // Width and height are truncated to whole dp before conversion; for example, 320.7f
        // becomes 320.
        val adSlotBuilder = AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(
                UIUtil.dip2Px(width.toInt()),
                UIUtil.dip2Px(height.toInt())
            )

        // Allows the close button, sets one extra flag and attaches the caller's rule IDs via
        // addShieldRulesIds; the default is an empty list.
        val mediationAdSlot =
            MediationAdSlot.Builder()
                .setAllowShowCloseBtn(true)
                .setExtraObject("show_adn_load_error_detail", true)
                .addShieldRulesIds(rulesIds)
            .setMediationSplashRequestInfo(object : MediationSplashRequestInfo("pangle", "YOUR_PANGLE_CODE_ID", "YOUR_PANGLE_APP_ID", "") {})
            .build()

        adSlotBuilder.setMediationAdSlot(mediationAdSlot)
        val adSlot = adSlotBuilder.build()

        // The listener captures requestGeneration and this call's callback rather than reading the
        // fields, so a stale response is still detected after the fields have moved on.
        TTAdManagerHolder.get().createAdNative(activity)?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                // 检查是否过期回调
                if (requestGeneration != loadGeneration) {
                    AdLogger.d(TAG, "过期加载回调被丢弃 (gen=$requestGeneration != $loadGeneration)")
                    return
                }

                // Cleared only for the current request; a stale response returns before touching
                // isLoading, which may by then belong to a newer load.
                isLoading = false
                AdLogger.e(TAG, "融合 Banner 广告加载失败: code=$code, message=$message")
                Log.d("BannerTrace", "manager:onError gen=$requestGeneration activity=${activity.javaClass.simpleName}, code=$code, message=$message")
                callback.onAdLoadFail(code, message ?: "加载失败")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                // 检查是否过期回调
                if (requestGeneration != loadGeneration) {
                    AdLogger.d(TAG, "过期加载回调被丢弃 (gen=$requestGeneration != $loadGeneration)")
                    return
                }

                isLoading = false
                // Only the first returned ad is kept; a null or empty list is reported as a load
                // failure with code -1.
                if (ads != null && ads.isNotEmpty()) {
                    AdLogger.d(TAG, "融合 Banner 广告加载成功")
                    Log.d(
                        "BannerTrace",
                        "manager:onNativeExpressAdLoad success gen=$requestGeneration activity=${activity.javaClass.simpleName}, ad=${System.identityHashCode(ads[0])}, previous=${bannerAd?.let { System.identityHashCode(it) }}"
                    )
                    // The replaced ad is not destroyed yet because its view may still be on
                    // screen. showBannerAd passes it to the pending swap, which destroys it once
                    // the new ad reports show.
                    previousBannerAd = bannerAd
                    bannerAd = ads[0]
                    val ecpmInfo = getAdEcpmInfo(bannerAd!!)
                    callback.onAdLoaded(bannerAd!!, ecpmInfo)

                    // 加载成功后不自动展示，由调用方决定展示位置
                    // 调用方需要主动调用 showBannerAd(activity, container) 来展示广告
                } else {
                    AdLogger.e(TAG, "融合 Banner 广告加载失败: adList is null or empty")
                    Log.d("BannerTrace", "manager:onNativeExpressAdLoad empty gen=$requestGeneration activity=${activity.javaClass.simpleName}")
                    callback.onAdLoadFail(-1, "广告列表为空")
                }
            }
        })
    }

    /**
     * 展示 Banner 广告
     */
    fun showBannerAd(
        activity: Activity,
        container: FrameLayout,
        position: BannerPosition = BannerPosition.BOTTOM,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        marginLeft: Int = 0,
        marginRight: Int = 0,
        checkShowing: Boolean = true
    ): Boolean {
        Log.d(
            "BannerTrace",
            "manager:showBannerAd start activity=${activity.javaClass.simpleName}, container=${System.identityHashCode(container)}, childCount=${container.childCount}, checkShowing=$checkShowing, isAdShowing=${isAdShowing()}, currentContainer=${currentContainer?.get()?.let { System.identityHashCode(it) }}, bannerAdNull=${bannerAd == null}"
        )
        // With checkShowing false this block is skipped, so a visible banner is neither returned
        // early nor pulled from its old container.
        if (checkShowing && isAdShowing()) {
            val oldContainer = currentContainer?.get()
            // If the container is the same, the ad is already in place, and the method returns
            // true without re-adding the view or reporting show again.
            if (oldContainer == container) {
                AdLogger.d(TAG, "广告已在当前容器中展示，跳过重复展示")
                Log.d(
                    "BannerTrace",
                    "manager:showBannerAd already_current container=${System.identityHashCode(container)}, childCount=${container.childCount}"
                )
                return true
            }

            AdLogger.d(TAG, "广告在其他容器中展示，将移除旧容器中的广告")
            Log.d(
                "BannerTrace",
                "manager:showBannerAd move_from_other old=${oldContainer?.let { System.identityHashCode(it) }}, oldChildren=${oldContainer?.childCount}, new=${System.identityHashCode(container)}, newChildren=${container.childCount}"
            )
            // Clears every child of the old container, not only the banner, before the view is
            // moved.
            oldContainer?.removeAllViews()
        }

        // Also clears currentContainer so isAdShowing() reports false afterwards.
        if (bannerAd == null) {
            AdLogger.e(TAG, "广告未加载，无法展示")
            Log.d("BannerTrace", "manager:showBannerAd fail_no_ad container=${System.identityHashCode(container)}")
            callback?.onAdShowFail("广告未加载")
            isAdShowing = false
            currentContainer = null
            return false
        }

        val ad = bannerAd!!
        // Listeners are set on every show. The ones created here read the bannerAd and callback
        // fields when an event arrives, not the values at show time.
        ad.setExpressInteractionListener(createInteractionListener())
        // The dislike callback closes this particular container, even if the ad is later moved.
        ad.setDislikeCallback(activity, createDislikeCallback(container))
        // 为 ExpressView 上报 dislike 事件
        bannerAd!!.uploadDislikeEvent("mediation_dislike_event")
        val expressView = ad.expressAdView
        if (expressView != null) {
            Log.d(
                "BannerTrace",
                "manager:showBannerAd add_view view=${System.identityHashCode(expressView)}, oldParent=${expressView.parent?.javaClass?.simpleName}, container=${System.identityHashCode(container)}"
            )
            // A View can have only one parent, and addView throws if it already has one, so the
            // view is detached first. This must happen before oldViews is gathered.
            removeFromParent(expressView)
            // Everything already in the container is treated as the outgoing banner and kept until
            // the swap finalizes.
            val oldViews = ArrayList<View>()
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child != null && child !== expressView) {
                    oldViews.add(child)
                }
            }

            // WRAP_CONTENT lets the SDK view size itself; gravity and margins then place it inside
            // the FrameLayout.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 设置位置
            layoutParams.gravity = when (position) {
                BannerPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                BannerPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                BannerPosition.CENTER -> Gravity.CENTER
                BannerPosition.TOP_LEFT -> Gravity.TOP or Gravity.START
                BannerPosition.TOP_RIGHT -> Gravity.TOP or Gravity.END
                BannerPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
                BannerPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
            }

            // 设置边距（dp 转 px）
            layoutParams.setMargins(
                UIUtil.dip2Px(marginLeft),
                UIUtil.dip2Px(marginTop),
                UIUtil.dip2Px(marginRight),
                UIUtil.dip2Px(marginBottom)
            )

            expressView.layoutParams = layoutParams
            // Keep the old Banner until the replacement ad reports show success.
            expressView.visibility = if (oldViews.isEmpty()) View.VISIBLE else View.INVISIBLE
            container.addView(expressView)
            // Recorded even when oldViews is empty, so onAdShow still destroys the previous ad.
            pendingBannerSwap = PendingBannerSwap(
                containerRef = WeakReference(container),
                newViewRef = WeakReference(expressView),
                oldViews = oldViews,
                newAd = bannerAd!!,
                previousAd = previousBannerAd
            )
            // Set before the SDK confirms display; onRenderFail sets it back to false.
            isAdShowing = true
            currentContainer = WeakReference(container)
            lastShowActivity = WeakReference(activity)
            AdLogger.d(TAG, "Banner 广告展示成功，位置: $position")
            Log.d("BannerTrace", "manager:showBannerAd success container=${System.identityHashCode(container)}, childCount=${container.childCount}")
            return true
        } else {
            AdLogger.e(TAG, "广告视图为空，无法展示")
            Log.d("BannerTrace", "manager:showBannerAd fail_null_view container=${System.identityHashCode(container)}")
            callback?.onAdShowFail("广告视图为空")
            isAdShowing = false
            currentContainer = null
            return false
        }
    }

    /**
     * 在底部展示 Banner 广告，底部边距 10dp
     */
    fun showBannerAd(activity: Activity, container: FrameLayout): Boolean {
        // Uses the full overload with checkShowing left at true.
        return showBannerAd(activity, container, BannerPosition.BOTTOM, marginBottom = 10)
    }

    /**
     * 取消挂起中的广告加载请求
     */
    fun cancelPendingLoad() {
        // The generation is bumped only while loading; when idle, only the pending swap is undone.
        if (isLoading) {
            loadGeneration++
            isLoading = false
            AdLogger.d(TAG, "取消正在进行的 Banner 加载")
        }
        // Removes the hidden replacement view but leaves the old views in place, and changes
        // neither bannerAd nor isAdShowing.
        pendingBannerSwap?.let { swap ->
            val newView = swap.newViewRef.get()
            val container = swap.containerRef.get()
            if (container != null && newView != null && newView.parent === container) {
                container.removeView(newView)
            }
        }
        pendingBannerSwap = null
    }

    /**
     * 关闭广告
     */
    fun closeAd(container: FrameLayout?) {
        // A null container skips view removal, but state is still reset and the ad is destroyed.
        container?.removeAllViews()

        isAdShowing = false
        currentContainer = null
        // Must run before destroy(), which sets callback to null.
        callback?.onAdClose()

        // 广告关闭后销毁广告对象
        destroy()
    }

    /**
     * 获取广告的 ECPM 信息
     */
    private fun getAdEcpmInfo(ad: TTNativeExpressAd): MediationAdEcpmInfo? {
        // SDK exceptions while reading eCPM are logged and turned into null, so load and event
        // handlers carry on.
        return try {
            val mediationManager = ad.mediationManager
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm
                AdLogger.d(TAG, "获取广告信息 - Ecpm: ${ecpmInfo.ecpm}, SdkName: ${ecpmInfo.sdkName}, SlotId: ${ecpmInfo.slotId}")
                ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                null
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "获取 Ecpm 信息异常: ${e.message}")
            null
        }
    }

    /**
     * 获取当前广告的 ECPM 信息
     */
    fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Null when no ad is loaded.
        return bannerAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(): TTNativeExpressAd.ExpressAdInteractionListener {
        return object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdLogger.d(TAG, "融合 Banner 广告点击")
                // 广告点击时获取 ECPM 信息
                val ecpmInfo = getCurrentAdEcpmInfo()
                // Called only for its log line; the result is discarded, and the callback receives
                // ecpmInfo from the line above.
                TTMediationBannerAdManager.showEcpmInfos(bannerAd)
                callback?.onAdClick(view, ecpmInfo)
            }

            override fun onAdShow(view: View?, type: Int) {
                AdLogger.d(TAG, "融合 Banner 广告展示")
                // Confirms the flag, then finalizes the swap, so the replacement becomes visible
                // only once the SDK reports it was shown.
                isAdShowing = true
                finalizePendingBannerSwap()
                // 广告展示时获取 ECPM 信息
                val ecpmInfo = getCurrentAdEcpmInfo()
                TTMediationBannerAdManager.showEcpmInfos(bannerAd)
                callback?.onAdShow(view, ecpmInfo)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdLogger.d(TAG, "融合 Banner 广告渲染失败（融合模式下可忽略）: code=$code, msg=$msg")
                // Removes the hidden replacement and leaves the old banner views and
                // previousBannerAd as they were.
                rollbackPendingBannerSwap()
                isAdShowing = false
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                AdLogger.d(TAG, "融合 Banner 广告渲染成功: width=$width, height=$height")
            }
        }
    }

    /**
     * 创建 Dislike 回调
     */
    private fun createDislikeCallback(container: FrameLayout): TTAdDislike.DislikeInteractionCallback {
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
                AdLogger.d(TAG, "融合 Banner 广告 Dislike 弹窗展示")
            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                AdLogger.d(TAG, "融合 Banner 广告关闭: position=$position, value=$value, enforce=$enforce")
                // Posted to mainHandler, so closeAd runs on the main thread after this callback
                // returns.
                mainHandler.post {
                    closeAd(container)
                }
            }

            override fun onCancel() {
                AdLogger.d(TAG, "融合 Banner 广告 Dislike 弹窗取消")
            }
        }
    }

    /**
     * 从父视图中移除广告（如果已添加）
     */
    private fun removeFromParent(adView: View?) {
        // Works with any ViewGroup parent; a view without a parent is left as it is.
        adView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }

    /**
     * 销毁广告资源
     */
    fun destroy() {
        // Destroys both the current ad and the held previous ad, then resets every field so that
        // hasReusableAd and isAdShowing report false.
        bannerAd?.destroy()
        bannerAd = null
        previousBannerAd?.destroy()
        previousBannerAd = null
        pendingBannerSwap = null
        callback = null
        isLoading = false
        isAdShowing = false
        currentContainer = null
        // The tracking ID is cleared as well, so callers must set it again with updateTrackTid
        // after a destroy.
        currentTid = null
        lastShowActivity = null
        // The counter is bumped, not reset, so a load still in flight stays stale for every later
        // request.
        loadGeneration++
    }

    /**
     * Called from onAdShow. If the container or the new view has been collected, the record is
     * dropped and nothing else happens, so the old views and the previous ad stay.
     */
    private fun finalizePendingBannerSwap() {
        val swap = pendingBannerSwap ?: return
        val container = swap.containerRef.get() ?: run {
            pendingBannerSwap = null
            return
        }
        val newView = swap.newViewRef.get() ?: run {
            pendingBannerSwap = null
            return
        }
        // The new view is revealed, and every old view still in this container is removed; views
        // that were moved elsewhere are skipped.
        newView.visibility = View.VISIBLE
        swap.oldViews.forEach { view ->
            if (view.parent === container) {
                container.removeView(view)
            }
        }
        // Destroyed only when it differs from the ad just shown, so re-showing the same ad object
        // never destroys it.
        swap.previousAd?.takeIf { it != swap.newAd }?.destroy()
        // Cleared only if the field still points at this swap's ad; a newer load may have put a
        // different ad there, and that ad must survive until its own swap.
        if (previousBannerAd === swap.previousAd) {
            previousBannerAd = null
        }
        pendingBannerSwap = null
    }

    private fun rollbackPendingBannerSwap() {
        val swap = pendingBannerSwap ?: return
        val container = swap.containerRef.get()
        val newView = swap.newViewRef.get()
        // The view is removed only if it is still a child of the same container; the record is
        // dropped either way.
        if (container != null && newView != null && newView.parent === container) {
            container.removeView(newView)
        }
        pendingBannerSwap = null
    }

    /**
     * Banner 位置枚举
     */
    enum class BannerPosition {
        TOP,        // 顶部
        BOTTOM,     // 底部（默认，适合底部 Banner）
        CENTER,     // 居中
        TOP_LEFT,   // 左上角
        TOP_RIGHT,  // 右上角
        BOTTOM_LEFT,// 左下角
        BOTTOM_RIGHT// 右下角
    }

    /**
     * The container and new view are held weakly, while the old views are held strongly until
     * finalize or rollback drops the record.
     */
    private data class PendingBannerSwap(
        val containerRef: WeakReference<FrameLayout>,
        val newViewRef: WeakReference<View>,
        val oldViews: List<View>,
        val newAd: TTNativeExpressAd,
        val previousAd: TTNativeExpressAd?
    )

    /**
     * Banner 广告回调
     */
    interface BannerAdCallback {
        /**
         * 广告加载成功
         */
        fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告已经在展示中（避免重复加载）
         */
        fun onAdAlreadyShowing(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告加载失败
         */
        fun onAdLoadFail(code: Int, message: String) {}

        /**
         * 广告展示成功
         */
        fun onAdShow(view: View?, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告展示失败
         */
        fun onAdShowFail(message: String) {}

        /**
         * 广告点击
         */
        fun onAdClick(view: View?, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告关闭
         */
        fun onAdClose() {}
    }
}
