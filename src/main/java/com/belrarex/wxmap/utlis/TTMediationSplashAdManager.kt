/*
 * Loads and shows a mediated splash ad in a container the caller supplies. One singleton holds
 * both the active ad and at most one preloaded ad. loadAndShowSplashAd first tries the ad from
 * preloadSplashAd, which must have the same mediaId and rulesIds. Otherwise it waits for any
 * outside preload flagged through the companion, then creates a loader and requests the ad on the
 * main thread. Load listeners report through SplashAdCallback and, on render, attach the listener
 * from createInteractionListener, whose close handler removes the view and calls destroy.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.ScreenRecordProtector
import com.selvoto.base.util.ScreenUtils
import java.lang.ref.WeakReference

/**
 * 开屏广告管理类 (单一缓存模式)
 */
class TTMediationSplashAdManager private constructor() {

    // === 预加载状态管理枚举 ===
    enum class MediationPreloadState {
        IDLE, PRELOADING, COMPLETED, FAILED
    }

    companion object {
        private const val TAG = "开屏广告"
        private const val DEFAULT_TIMEOUT = 5000
        private const val KEEP_GROMORE_REUSE_CACHE = true
        /**
         * Sets how long a PRELOADING state is trusted. isMediationPreloadActive measures it from
         * mediationPreloadStartAt, and the polling loop in waitForPreloadAndLoad measures it from
         * when waiting began.
         */
        private const val PRELOAD_MAX_WAIT_MS = 4_000L
        
        @Volatile
        private var INSTANCE: TTMediationSplashAdManager? = null

        // === 预加载状态变量 ===
        @Volatile
        internal var mediationPreloadState: MediationPreloadState = MediationPreloadState.IDLE
        
        /**
         * Set only by markMediationSplashPreloading and read by isMediationPreloadActive to age
         * the PRELOADING state.
         */
        @Volatile
        private var mediationPreloadStartAt: Long = 0L

        /**
         * Resets the timer, so each fresh PRELOADING state gets the full PRELOAD_MAX_WAIT_MS
         * window.
         */
        fun markMediationSplashPreloading() {
            mediationPreloadState = MediationPreloadState.PRELOADING
            mediationPreloadStartAt = System.currentTimeMillis()
            AdLogger.d(TAG, "markMediationSplashPreloading: state=PRELOADING")
        }

        /**
         * COMPLETED makes later loads stop waiting. The start time is left as it is, since it is
         * only read while the state is PRELOADING.
         */
        fun markMediationSplashPreloadCompleted() {
            mediationPreloadState = MediationPreloadState.COMPLETED
            AdLogger.d(TAG, "markMediationSplashPreloadCompleted: state=COMPLETED")
        }

        /**
         * Returns true only while PRELOADING and within the limit, and switches an expired preload
         * to FAILED. Example: started at t=1000 and checked at t=5100, elapsed is 4100 > 4000, so
         * the state becomes FAILED and the call returns false. Checked at t=4900 (elapsed 3900),
         * it returns true.
         */
        private fun isMediationPreloadActive(): Boolean {
            if (mediationPreloadState != MediationPreloadState.PRELOADING) return false
            
            // 超时检查
            val elapsed = System.currentTimeMillis() - mediationPreloadStartAt
            return if (elapsed > PRELOAD_MAX_WAIT_MS) {
                AdLogger.w(TAG, "预加载超时(${elapsed}ms)，视为失败")
                mediationPreloadState = MediationPreloadState.FAILED
                false
            } else {
                true
            }
        }

        /**
         * Double-checked locking: the volatile INSTANCE is read without a lock first and read
         * again inside synchronized before construction, so at most one manager is created.
         */
        fun getInstance(): TTMediationSplashAdManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TTMediationSplashAdManager().also { INSTANCE = it }
            }
        }

        /**
         * 显示 Ecpm 信息辅助方法
         */
        @JvmStatic
        fun showEcpmInfos(csjSplashAd: CSJSplashAd?): MediationAdEcpmInfo? {
            if (csjSplashAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            // Unlike getAdEcpmInfo, this static variant has no try/catch, so an exception from the
            // mediation manager reaches the caller.
            val mediationManager = csjSplashAd.mediationManager
            return if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm
                AdLogger.d(
                    TAG,
                    "广告 Ecpm 信息 - Ecpm: ${ecpmInfo.ecpm}, SdkName: ${ecpmInfo.sdkName}, SlotId: ${ecpmInfo.slotId}"
                )
                ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                null
            }
        }
    }

    // === 实例变量 ===
    private var csjSplashAd: CSJSplashAd? = null
    /**
     * Loader for the direct (non-preload) request; it is replaced on each load and cleared by
     * destroy.
     */
    private var adNativeLoader: TTAdNative? = null
    /**
     * The interaction listener reads this field, so its callbacks stop once destroy sets it to
     * null.
     */
    private var callback: SplashAdCallback? = null
    /**
     * True from the start of a direct load until a load-fail or render result arrives; a second
     * loadAndShowSplashAd during that time is rejected.
     */
    internal var isLoading = false
    /**
     * Held weakly so the singleton does not keep a finished Activity's views alive. A cleared
     * reference sends render success into the render-fail branch.
     */
    internal var containerRef: WeakReference<ViewGroup>? = null
    
    /**
     * Wall-clock start of the current load, used only for elapsed-time logs; 0 means no load, and
     * the logs then print -1.
     */
    private var currentLoadStartAt: Long = 0L
    private var currentLoadMediaId: String? = null
    private var currentLoadRulesIds: List<String> = emptyList()

    /**
     * The preload slot holds one ad plus the mediaId and rulesIds that produced it.
     * isPreparingSplash marks a request in flight, and preparedSplashAd is set only on render
     * success.
     */
    private var isPreparingSplash = false
    private var preparedSplashAd: CSJSplashAd? = null
    private var preparedMediaId: String? = null
    private var preparedRulesIds: List<String> = emptyList()
    private var preparedAdNativeLoader: TTAdNative? = null
    private val screenRecordProtector = ScreenRecordProtector.getInstance()

    /**
     * Every method has an empty default, so callers override only what they need. On a direct load
     * both onAdLoadSuccess overloads fire, the no-argument one first.
     */
    interface SplashAdCallback {
        fun onAdLoadSuccess() {}
        fun onAdLoadSuccess(ad: CSJSplashAd?) {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdRenderSuccess(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdRenderFail(message: String) {}
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdSkip(ad: CSJSplashAd?) {}
        fun onAdTimeOver(ad: CSJSplashAd?) {}
        fun onAdClickJump(ad: CSJSplashAd?) {}
        fun onAdClose(ad: CSJSplashAd?, closeType: Int) {}
    }

    /**
     * 加载并展示开屏广告
     */
    fun loadAndShowSplashAd(
        activity: Activity,
        container: ViewGroup,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        timeout: Int = DEFAULT_TIMEOUT,
        callback: SplashAdCallback
    ) {
        // 1. 尝试命中预加载缓存
        if (tryShowPreparedSplashAd(container, mediaId, rulesIds, callback)) {
            // A matching preloaded ad is already attached and onAdRenderSuccess has been
            // delivered, so no request is made.
            return
        }

        // 2. 防重检查
        if (isLoading) {
            // Only one direct load runs at a time, because the shared fields (callback,
            // containerRef, currentLoad*) describe a single request.
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            callback.onAdLoadFail(-1, "广告正在加载中")
            return
        }

        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // 3. 检查 mediationPreloadAds 是否正在预加载
        if (isMediationPreloadActive()) {
            // Waits instead of loading alongside the outside preload. waitForPreloadAndLoad calls
            // back into this method when waiting ends, and the call then passes this check.
            AdLogger.d(TAG, "loadAndShowSplashAd: mediationPreloadAds 预加载中，等待完成...")
            waitForPreloadAndLoad(activity, container, mediaId, rulesIds, timeout, callback)
            return
        }

        AdLogger.d(TAG, "loadAndShowSplashAd: preloadState=$mediationPreloadState, 直接加载")

        // 4. 初始化加载状态
        this.callback = callback
        // This state is set before the posted block runs, so isLoading already blocks duplicate
        // calls during that gap.
        this.containerRef = WeakReference(container)
        this.isLoading = true
        this.currentLoadStartAt = System.currentTimeMillis()
        this.currentLoadMediaId = mediaId
        this.currentLoadRulesIds = rulesIds
        AdLogger.d(
            TAG,
            "loadAndShowSplashAd:start mediaId=$mediaId, rulesCount=${rulesIds.size}, timeout=$timeout, containerHash=${container.hashCode()}"
        )

        // 5. 执行加载
        ScreenUtils.init(activity)
        // The loader is created on the calling thread, while the slot is built and the request
        // made in the posted block on the main thread.
        adNativeLoader = TTAdManagerHolder.get().createAdNative(activity)
        Handler(Looper.getMainLooper()).post {
            AdLogger.d(
                TAG,
                "loadAndShowSplashAd:post main mediaId=$mediaId, elapsedMs=${System.currentTimeMillis() - currentLoadStartAt}"
            )
            val slot = buildSplashAdSlot(activity, mediaId, rulesIds)
            val loadListener = object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                    logLoadCheckpoint("load:onSplashLoadSuccess", ad)
                    if (ad != null) {
                        parseAdLoadInfo(ad, "onSplashLoadSuccess")
                    }
                    // These listeners use the captured callback parameter, not the field, so they
                    // still report after destroy has cleared the field.
                    callback.onAdLoadSuccess()
                    callback.onAdLoadSuccess(ad)
                }

                override fun onSplashLoadFail(error: CSJAdError?) {
                    logLoadCheckpoint("load:onSplashLoadFail", null)
                    AdLogger.e(TAG, "融合开屏广告加载失败: code=${error?.code}, msg=${error?.msg}")
                    isLoading = false
                    callback.onAdLoadFail(error?.code ?: -1, error?.msg ?: "")
                    // destroy clears isLoading and the loader as well, so a retry can start at
                    // once.
                    destroy()
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    logLoadCheckpoint("load:onSplashRenderSuccess", ad)
                    // The load is over whatever happens next, so isLoading is cleared before the
                    // null checks.
                    isLoading = false
                    val adContainer = containerRef?.get()
                    val splashView = ad?.splashView
                    // containerRef may have been collected or cleared by destroy or closeAdView in
                    // the meantime; any missing piece is reported as a render failure.
                    if (ad == null || adContainer == null || splashView == null) {
                        AdLogger.e(TAG, "融合开屏广告视图或容器为空")
                        callback.onAdRenderFail("融合开屏广告视图或容器为空")
                        destroy()
                        return
                    }
                    // Storing the ad lets the interaction listener, closeAdView and
                    // getCurrentAdEcpmInfo reach it later.
                    csjSplashAd = ad
                    ad.setSplashAdListener(createInteractionListener())
                    val ecpmInfo = getAdEcpmInfo(ad)
                    // Android throws when a view that already has a parent is added elsewhere, so
                    // the splash view is detached first. The container is then emptied so the ad
                    // is its only child.
                    removeFromParent(splashView)
                    adContainer.removeAllViews()
                    splashView.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    adContainer.addView(splashView)
                    callback.onAdRenderSuccess(ecpmInfo)
                }

                override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                    logLoadCheckpoint("load:onSplashRenderFail", ad)
                    AdLogger.e(TAG, "融合开屏广告渲染失败: code=${error?.code}, msg=${error?.msg}")
                    isLoading = false
                    callback.onAdRenderFail(error?.msg ?: "")
                    destroy()
                }
            }

            // A watchdog that only logs. With the default timeout of 5000 it fires after 8000 ms
            // and writes the state if the same mediaId is still loading; it neither cancels the
            // request nor calls the callback.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isLoading && currentLoadMediaId == mediaId) {
                    AdLogger.w(
                        TAG,
                        "loadAndShowSplashAd:watchdog pending mediaId=$mediaId, rulesCount=${rulesIds.size}, elapsedMs=${System.currentTimeMillis() - currentLoadStartAt}, adNativeLoaderNull=${adNativeLoader == null}, callbackNull=${this@TTMediationSplashAdManager.callback == null}, containerAlive=${containerRef?.get() != null}"
                    )
                }
            }, (timeout + 3000).toLong())

            // The null-safe call skips the request if destroy ran before this posted block.
            adNativeLoader?.loadSplashAd(slot, loadListener, timeout)
        }
    }

    /**
     * 预加载开屏广告 (缓存模式)
     */
    fun preloadSplashAd(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        timeout: Int = DEFAULT_TIMEOUT
    ) {
        if (mediaId.isEmpty()) {
            AdLogger.w(TAG, "预加载开屏失败：融合广告位 ID 不能为空")
            return
        }

        // 防重检查
        if (preparedSplashAd != null && preparedMediaId == mediaId && preparedRulesIds == rulesIds) {
            // Both guards compare the lists by contents and order, so [a, b] and [b, a] count as
            // different requests and start a new preload.
            AdLogger.d(TAG, "预加载开屏已命中缓存，mediaId=$mediaId")
            return
        }

        if (isPreparingSplash && preparedMediaId == mediaId && preparedRulesIds == rulesIds) {
            AdLogger.d(TAG, "预加载开屏正在进行中，忽略重复请求 mediaId=$mediaId")
            return
        }

        // 开始预加载
        clearPreparedSplash()
        // Any ready ad or in-flight preload for other parameters is dropped first, so only one
        // preload is kept.
        ScreenUtils.init(activity)
        isPreparingSplash = true
        preparedMediaId = mediaId
        preparedRulesIds = rulesIds
        // This loader is separate from adNativeLoader, so a preload and a direct load do not
        // replace each other's loader.
        preparedAdNativeLoader = TTAdManagerHolder.get().createAdNative(activity)

        Handler(Looper.getMainLooper()).post {
            val slot = buildSplashAdSlot(activity, mediaId, rulesIds)
            val preloadListener = object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                    if (ad != null) {
                        parseAdLoadInfo(ad, "preload:onSplashLoadSuccess")
                    }
                }

                override fun onSplashLoadFail(error: CSJAdError?) {
                    AdLogger.w(TAG, "预加载开屏加载失败 mediaId=$mediaId, code=${error?.code}, msg=${error?.msg}")
                    // The flag is cleared only if this result still belongs to the current
                    // preload; a newer preload with other parameters keeps its own flag.
                    if (preparedMediaId == mediaId && preparedRulesIds == rulesIds) {
                        isPreparingSplash = false
                    }
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    // 只保留与当前预加载请求一致的结果
                    if (preparedMediaId != mediaId || preparedRulesIds != rulesIds) {
                        return
                    }
                    // A preload never calls any SplashAdCallback; the rendered ad is only stored.
                    // A null ad is stored too, and tryShowPreparedSplashAd then finds nothing and
                    // falls back to a normal load.
                    isPreparingSplash = false
                    preparedSplashAd = ad
                    AdLogger.d(TAG, "预加载开屏完成 mediaId=$mediaId, hasPrepared=${preparedSplashAd != null}")
                }

                override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                    AdLogger.w(TAG, "预加载开屏渲染失败 mediaId=$mediaId, code=${error?.code}, msg=${error?.msg}")
                    if (preparedMediaId == mediaId && preparedRulesIds == rulesIds) {
                        isPreparingSplash = false
                    }
                }
            }
            preparedAdNativeLoader?.loadSplashAd(slot, preloadListener, timeout)
        }
    }

    // === 内部辅助方法 ===

    /**
     * 解析广告加载信息，检查屏蔽规则等
     */
    internal fun parseAdLoadInfo(csjSplashAd: CSJSplashAd, tag: String) {
        // Logging only; exceptions are caught so this step cannot break the load path.
        try {
            val mediationManager = csjSplashAd.mediationManager
            if (mediationManager == null) {
                AdLogger.w(TAG, "$tag MediationManager 为空")
                return
            }

            val adLoadInfoList = mediationManager.adLoadInfo
            if (adLoadInfoList.isNullOrEmpty()) {
                AdLogger.w(TAG, "$tag AdLoadInfo 列表为空")
                return
            }

            for (loadInfo in adLoadInfoList) {
                // Entries with error code 81018 are logged with their mediationRit and with errMsg
                // as the filter id; all other entries are skipped.
                if (loadInfo.errCode == 81018) {
                    val mediationRit = loadInfo.mediationRit
                    val filterId = loadInfo.errMsg
                    AdLogger.i(TAG, "$tag mediationRit=$mediationRit filter by id=$filterId")
                }
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "$tag 解析开屏广告加载信息异常: ${e.message}")
        }
    }

    private fun buildSplashAdSlot(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String>
    ): AdSlot {
        // The requested image size is the full screen in pixels. Both callers initialize
        // ScreenUtils with the activity before building a slot.
        val screenWidth = ScreenUtils.getScreenWidth(activity)
        val screenHeight = ScreenUtils.getScreenHeight(activity)
        val mediationRequestInfo = object : MediationSplashRequestInfo(
            "pangle",
            "YOUR_SLOT_ID",
            "YOUR_APP_ID",
            "",
        ) {}

        // mediaId becomes the code id, and rulesIds are attached to the mediation slot through
        // addShieldRulesIds.
        return AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(screenWidth, screenHeight)
            .setMediationAdSlot(MediationAdSlot.Builder()
                .setExtraObject("show_adn_load_error_detail", true)
                .addShieldRulesIds(rulesIds)
                .setMediationSplashRequestInfo(mediationRequestInfo)
                .build())
            .build()
    }

    /**
     * Returns true only when a preloaded ad exists for the same mediaId and an equal rulesIds
     * list, and its view could be attached. The ad leaves the preload slot before its view is
     * checked, so an ad without a view is dropped and the caller falls back to a normal load.
     */
    private fun tryShowPreparedSplashAd(
        container: ViewGroup,
        mediaId: String,
        rulesIds: List<String>,
        callback: SplashAdCallback
    ): Boolean {
        val preparedAd = preparedSplashAd ?: return false
        if (preparedMediaId != mediaId || preparedRulesIds != rulesIds) return false

        AdLogger.d(TAG, "命中预加载开屏广告，直接展示 mediaId=$mediaId")
        
        // 切换到加载状态
        this.callback = callback
        this.containerRef = WeakReference(container)
        this.csjSplashAd = preparedAd
        
        // 清除预加载状态
        this.preparedSplashAd = null
        this.preparedMediaId = null
        // The ad is already rendered, so no load is marked in progress.
        this.isLoading = false
        this.currentLoadStartAt = System.currentTimeMillis()
        this.currentLoadMediaId = mediaId
        this.currentLoadRulesIds = rulesIds

        // 展示广告
        preparedAd.setSplashAdListener(createInteractionListener())
        val ecpmInfo = getAdEcpmInfo(preparedAd)

        val splashView = preparedAd.splashView
        // destroy clears the callback and containerRef set just above. Returning false lets
        // loadAndShowSplashAd start a fresh request with the same arguments.
        if (splashView == null) {
            AdLogger.e(TAG, "预加载开屏广告视图为空，回退到普通加载")
            destroy()
            return false
        }

        removeFromParent(splashView)
        container.removeAllViews()
        splashView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        container.addView(splashView)
        // protectNow is called only when the container's context is itself an Activity; a context
        // wrapper yields null and the call is skipped. The direct-load path does not make this
        // call.
        val activity = container.context as? Activity
        if (activity != null) {
            screenRecordProtector.protectNow(activity, "SplashAd")
        }

        // Only onAdRenderSuccess fires on this path; neither onAdLoadSuccess overload is called.
        callback.onAdRenderSuccess(ecpmInfo)
        return true
    }


    /**
     * 获取广告 Ecpm 信息
     */
    internal fun getAdEcpmInfo(csjSplashAd: CSJSplashAd): MediationAdEcpmInfo? {
        // Returns null when the mediation manager or its show eCPM is missing, or when reading
        // them throws.
        return try {
            val mediationManager = csjSplashAd.mediationManager
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm
                AdLogger.d(
                    TAG,
                    "获取广告信息 - Ecpm: ${ecpmInfo.ecpm}, SdkName: ${ecpmInfo.sdkName}, SlotId: ${ecpmInfo.slotId}"
                )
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

    private fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Reads the stored csjSplashAd rather than the ad passed to the listener, so it returns
        // null once destroy has run.
        return csjSplashAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * Each show path creates a new listener. The listener reads the manager's callback and
     * csjSplashAd fields when each event fires.
     */
    internal fun createInteractionListener(): CSJSplashAd.SplashAdListener {
        return object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                AdLogger.d(TAG, "融合开屏广告展示")
                logLoadCheckpoint("interaction:onSplashAdShow", ad)
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(csjSplashAd)
                callback?.onAdShow(ecpmInfo)
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
                AdLogger.d(TAG, "融合开屏广告点击")
                logLoadCheckpoint("interaction:onSplashAdClick", ad)
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(csjSplashAd)
                callback?.onAdClick(ecpmInfo)
            }

            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                // Captured before destroy clears the field, so onAdClose is still delivered after
                // cleanup.
                val currentCallback = callback
                // 1 maps to onAdSkip, 2 to onAdTimeOver and 3 to onAdClickJump. Any other value
                // fires none of these, but the view is still closed and onAdClose is still called.
                when (closeType) {
                    1 -> {
                        AdLogger.d(TAG, "融合开屏广告点击跳过")
                        logLoadCheckpoint("interaction:onSplashAdClose:CLICK_SKIP", ad)
                        currentCallback?.onAdSkip(ad)
                    }
                    2 -> {
                        AdLogger.d(TAG, "融合开屏广告倒计时结束")
                        logLoadCheckpoint("interaction:onSplashAdClose:COUNT_DOWN_OVER", ad)
                        currentCallback?.onAdTimeOver(ad)
                    }
                    3 -> {
                        AdLogger.d(TAG, "融合开屏广告点击跳转")
                        logLoadCheckpoint("interaction:onSplashAdClose:CLICK_JUMP", ad)
                        currentCallback?.onAdClickJump(ad)
                    }
                }
                AdLogger.d(TAG, "融合开屏广告关闭")
                logLoadCheckpoint("interaction:onSplashAdClose:final", ad)
                // Must run before destroy, because it needs csjSplashAd and containerRef, which
                // destroy sets to null.
                closeAdView()
                destroy()
                currentCallback?.onAdClose(ad, closeType)
            }
        }
    }

    private fun loadSplashSuccessHandle() {
    }

    internal fun closeAdView() {
        // If the container has been collected nothing is removed or hidden, but the reference is
        // cleared either way.
        containerRef?.get()?.let {
            AdLogger.d(TAG, "移除广告视图")
            csjSplashAd?.splashView?.let { view -> removeFromParent(view) }
            it.removeAllViews()
            it.visibility = View.GONE
        }
        containerRef = null
    }

    internal fun removeFromParent(view: View?) {
        // A null view, a view without a parent, or a parent that is not a ViewGroup leaves
        // everything unchanged.
        view?.parent?.let { (it as? ViewGroup)?.removeView(view) }
    }

    /**
     * Resets only the active-ad fields: preparedSplashAd and its loader survive, so a preloaded ad
     * stays available after a shown ad closes. No views are removed here; closeAdView does that.
     */
    fun destroy() {
        AdLogger.d(
            TAG,
            "destroy: isLoading=$isLoading, currentLoadMediaId=$currentLoadMediaId, elapsedMs=${if (currentLoadStartAt > 0L) System.currentTimeMillis() - currentLoadStartAt else -1L}"
        )
        csjSplashAd = null
        callback = null
        isLoading = false
        containerRef = null
        adNativeLoader = null
        currentLoadStartAt = 0L
        currentLoadMediaId = null
        currentLoadRulesIds = emptyList()
    }

    /**
     * Resets the whole preload slot. With preparedMediaId now null, a late result from an earlier
     * preload fails the parameter check in its listener and is ignored.
     */
    private fun clearPreparedSplash() {
        AdLogger.d(
            TAG,
            "clearPreparedSplash: preparedMediaId=$preparedMediaId, preparedRulesCount=${preparedRulesIds.size}, hasPrepared=${preparedSplashAd != null}"
        )
        preparedSplashAd = null
        preparedMediaId = null
        preparedRulesIds = emptyList()
        preparedAdNativeLoader = null
        isPreparingSplash = false
    }

    /**
     * 等待 mediationPreloadAds 预加载完成后再加载广告
     * 轮询检查预加载状态
     */
    private fun waitForPreloadAndLoad(
        activity: Activity,
        container: ViewGroup,
        mediaId: String,
        rulesIds: List<String>,
        timeout: Int,
        callback: SplashAdCallback
    ) {
        // Polls on the main thread every 200 ms; with PRELOAD_MAX_WAIT_MS at 4000 that is about 20
        // checks before this loop gives up.
        val handler = Handler(Looper.getMainLooper())
        val maxWaitMs = PRELOAD_MAX_WAIT_MS
        val startTime = System.currentTimeMillis()
        val checkIntervalMs = 200L

        val checkRunnable = object : Runnable {
            override fun run() {
                val elapsed = System.currentTimeMillis() - startTime
                // Also passes when the outside preload has aged past its limit, because
                // isMediationPreloadActive switches it to FAILED itself.
                if (!isMediationPreloadActive()) {
                    AdLogger.d(TAG, "waitForPreloadAndLoad: 预加载结束 state=${mediationPreloadState}, 等待了 ${elapsed}ms，继续加载")
                    // 预加载完成，使用原有参数继续加载
                    loadAndShowSplashAd(activity, container, mediaId, rulesIds, timeout, callback)
                } else if (elapsed > maxWaitMs) {
                    AdLogger.w(TAG, "waitForPreloadAndLoad: 等待超时(${elapsed}ms)，强制继续加载")
                    // Setting FAILED before re-entering makes loadAndShowSplashAd skip the wait
                    // check instead of polling again.
                    mediationPreloadState = MediationPreloadState.FAILED
                    loadAndShowSplashAd(activity, container, mediaId, rulesIds, timeout, callback)
                } else {
                    // 继续等待
                    AdLogger.d(TAG, "waitForPreloadAndLoad: 继续等待... 已等 ${elapsed}ms")
                    // Re-posts itself, so the loop continues until one of the two exits above is
                    // reached.
                    handler.postDelayed(this, checkIntervalMs)
                }
            }
        }

        // 初始检查
        handler.postDelayed(checkRunnable, checkIntervalMs)
    }

    // === 记录加载状态检查点 ===
    private fun logLoadCheckpoint(tag: String, csjSplashAd: CSJSplashAd?) {
        // Elapsed shows -1 when no load is recorded (start time 0).
        AdLogger.d(
            TAG,
            "checkpoint=$tag, mediaId=$currentLoadMediaId, rulesCount=${currentLoadRulesIds.size}, isLoading=$isLoading, elapsedMs=${if (currentLoadStartAt > 0L) System.currentTimeMillis() - currentLoadStartAt else -1L}, adNull=${csjSplashAd == null}, callbackNull=${callback == null}, containerAlive=${containerRef?.get() != null}"
        )
    }

}
