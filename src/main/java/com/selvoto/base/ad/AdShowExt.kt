/*
 * Turns a page's request for a splash, interstitial, reward video, feed or banner ad into a call
 * on a mediation manager. The manager's callbacks are passed on to an optional page callback, and
 * shows, clicks and errors are reported along the way. Every show path first passes a gate:
 * AdPolicy for splashes, isAttribution() for the rest. It then asks consumePreparedAdIdAndRun for
 * an ad id, a tid and rule ids, and starts the load only inside that call's success lambda. Feed
 * and banner first try an ad the manager already holds and keep a per-call flag so each call
 * reports a show at most once. The prepare functions go through prepareAdId and only preload.
 */
package com.selvoto.base.ad

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.belrarex.wxmap.utlis.TTInterstitialAdManager
import com.belrarex.wxmap.utlis.TTMediationBannerAdManager
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.belrarex.wxmap.utlis.TTMediationRewardVideoAdManager
import com.belrarex.wxmap.utlis.TTMediationSplashAdManager
import com.selvoto.base.Constants
import com.selvoto.base.ext.isAttribution

/**
 * 页面级广告展示入口。
 *
 * 对业务层暴露统一的：
 * - 开屏
 * - 信息流
 * - Banner
 * - 插屏
 * - 激励视频
 *
 * 这组扩展内部会统一处理：
 * - adType -> adId 映射
 * - ruleIds 透传
 * - 上报 reportShowed / reportClicked / reportError
 * - 不允许展示时直接回调给业务层
 */

/**
 * 展示开屏广告。
 *
 * 会先消费预备好的广告位（adId / tid / ruleIds），再加载并展示。
 *
 * @param adType 广告类型
 * @param callback 页面层关心的展示结果
 */
fun FragmentActivity.showSplash(adType: String = Constants.GM_KP, callback: SplashCallback? = null) {
    // 策略不允许展示普通广告时，直接回调“无需展示”
    if (!AdPolicy.canShowNormalAd()) {
        Log.d("SplashAdTrace", "showSplash blocked mode=${AdPolicy.currentMode()}")
        // A blocked splash calls onAdNoNeed, not onAdFail, so the page can move on without
        // handling an error.
        callback?.onAdNoNeed()
        return
    }
    // After their gates pass, the only difference between the two splash entry points is this
    // flag: false here, true from showComplianceSplashAd.
    showSplashInternal(adType, callback, allowClaimedComplianceSplash = false)
}

/**
 * 合规开屏入口。
 *
 * 由 `AdPolicy.canShowClaimedComplianceSplash()` 决定是否允许展示，
 * 允许时按合规开屏方式取广告位并展示。
 */
fun FragmentActivity.showComplianceSplashAd(adType: String = Constants.GM_KP,
                                            callback: SplashCallback? = null) {
    if (!AdPolicy.canShowClaimedComplianceSplash()) {
        callback?.onAdNoNeed()
        return
    }
    showSplashInternal(adType, callback, allowClaimedComplianceSplash = true)
}

/**
 * Shared body of both splash entry points. The splash is drawn into a full-screen FrameLayout
 * added on top of the window's decor view. Nothing is added to the view tree until the ad id is
 * ready, so a failure to get the id leaves the window untouched.
 */
private fun FragmentActivity.showSplashInternal(adType: String,
                                                callback: SplashCallback?,
                                                allowClaimedComplianceSplash: Boolean) {
    Log.d("SplashAdTrace", "showSplash start adType=$adType")
    consumePreparedAdIdAndRun(
        adType,
        { aid, tid, rulesIds ->
            Log.d("SplashAdTrace", "showSplash adIdReady aid=$aid tid=$tid rulesCount=${rulesIds.size}")
            val decorView = window.decorView as ViewGroup
            val container = FrameLayout(this)
            container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The overlay starts hidden, so an empty full-screen layer does not cover the page
            // while the ad loads; onAdRenderSuccess makes it visible.
            container.visibility = View.GONE
            decorView.addView(container)

            // Several callbacks can call this for one splash, for example onAdSkip and then
            // onAdClose. Android's removeView ignores a view that is no longer a child, so the
            // second call removes nothing.
            val removeContainer = {
                container.removeAllViews()
                decorView.removeView(container)
            }
            // Render success and show both come for one splash; whichever is first reports it.
            var splashShowReported = false

            fun reportSplashShowOnce(ecpmInfo: MediationAdEcpmInfo?) {
                if (splashShowReported) return
                splashShowReported = true
                // The report uses the tid from the prepared ad id and the ecpm info of whichever
                // callback arrived first.
                reportShowed(this, tid, ecpmInfo, Constants.GM_KP)
            }

            // Every exit path below calls removeContainer: failure, close, time over, click jump
            // and skip. This keeps the overlay from outliving the ad. The value 3500 is handed to
            // the manager unchanged.
            TTMediationSplashAdManager.getInstance().loadAndShowSplashAd(
                this,
                container,
                aid,
                rulesIds,
                3500,
                object : TTMediationSplashAdManager.SplashAdCallback {
                    override fun onAdRenderSuccess(ecpmInfo: MediationAdEcpmInfo?) {
                        Log.d("SplashAdTrace", "showSplash renderSuccess ecpm=${ecpmInfo?.ecpm} sdk=${ecpmInfo?.sdkName}")
                        container.visibility = View.VISIBLE
                        reportSplashShowOnce(ecpmInfo)
                    }

                    override fun onAdRenderFail(message: String) {
                        Log.d("SplashAdTrace", "showSplash renderFail message=$message")
                        removeContainer()
                        // A render failure has no code of its own, so -1 is used for both the
                        // error report and the page callback.
                        reportError(this@showSplashInternal, message, -1, Constants.GM_KP)
                        callback?.onAdFail(-1, message)
                    }

                    override fun onAdLoadFail(code: Int, message: String) {
                        Log.d("SplashAdTrace", "showSplash loadFail code=$code message=$message")
                        removeContainer()
                        reportError(this@showSplashInternal, message, code, Constants.GM_KP)
                        callback?.onAdFail(code, message)
                    }

                    override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                        Log.d("SplashAdTrace", "showSplash onAdShow ecpm=${ecpmInfo?.ecpm} sdk=${ecpmInfo?.sdkName}")
                        reportSplashShowOnce(ecpmInfo)
                        // The page's onAdShow comes only from here and not from onAdRenderSuccess,
                        // so a render alone does not tell the page the ad was shown.
                        callback?.onAdShow()
                    }

                    override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                        // Clicks have no once-flag, so every click is reported.
                        reportClicked(this@showSplashInternal, tid, ecpmInfo, Constants.GM_KP)
                        callback?.onAdClick()
                    }

                    override fun onAdClose(ad: CSJSplashAd?, closeType: Int) {
                        Log.d("SplashAdTrace", "showSplash onAdClose closeType=$closeType")
                        // The overlay is removed before the page callback runs.
                        removeContainer()
                        callback?.onAdClose()
                    }

                    // Time over, click jump and skip only remove the overlay. The manager's onAdClose
                    // follows once it is reset and tells the callback, so a next splash can load.
                    override fun onAdTimeOver(ad: CSJSplashAd?) {
                        removeContainer()
                    }

                    override fun onAdClickJump(ad: CSJSplashAd?) {
                        removeContainer()
                    }

                    override fun onAdSkip(ad: CSJSplashAd?) {
                        removeContainer()
                    }
                }
            )
        },
        { code, message ->
            Log.d("SplashAdTrace", "showSplash adIdFail code=$code message=$message")
            // A failure to get the ad id reaches only the page callback. Unlike the load and
            // render failures above, it sends no reportError.
            callback?.onAdFail(code, message)
        },
        allowClaimedComplianceSplash
    )
}

/**
 * 针对开屏做的“预热”能力。
 * 调用后只预备对象，不会真的展示出来。
 */
fun FragmentActivity.prepareSplash(adType: String = Constants.GM_KP,
                                   reason: String = "准备下一个开屏") {
    // When isAttribution() is true, nothing is preloaded and the call returns without any signal,
    // since there is no callback.
    if (isAttribution()) return
    // The tid is ignored here. Only the ad id and rule ids go to the preload, and all reporting
    // happens later in the show path.
    prepareAdId(adType, reason) { aid, _, rulesIds ->
        TTMediationSplashAdManager.getInstance().preloadSplashAd(
            this,
            aid,
            rulesIds
        )
    }
}

/**
 * 针对插屏做的“轻度预加载”能力。
 * 只负责把广告对象准备好，不会立即展示；已有可用、加载中或展示中的插屏时跳过。
 */
fun FragmentActivity.prepareInterstitial(adType: String = Constants.GM_CP,
                                         reason: String = "准备插屏") {
    if (isAttribution()) return
    val manager = TTInterstitialAdManager.getInstance()
    // Any one of these three states means an interstitial is already held or on its way, so
    // repeated calls start no second load.
    if (manager.isAdAvailable() || manager.isAdLoading() || manager.isAdShowing()) return

    // The load gets an empty callback, so this preload neither reports nor shows anything.
    prepareAdId(adType, reason) { aid, _, rulesIds ->
        manager.loadInterstitialFullAd(
            this,
            aid,
            rulesIds,
            object : TTInterstitialAdManager.InterstitialFullAdCallback {},
            false
        )
    }
}

/**
 * 展示插屏广告。
 *
 * 与开屏类似，真正展示前也会先走一次 adId 准备流程。
 *
 * `maxShowDelayMs` 用于控制“加载成功后多久内仍可展示”：
 * - 传 `null`：加载完成即立即展示
 * - 传自定义毫秒值：如果广告加载完成时，距离插屏发起时间已经超过该阈值，则直接放弃展示
 */
fun FragmentActivity.showInterstitial(adType: String = Constants.GM_CP,
                                      callback: InterstitialCallback? = null,
                                      maxShowDelayMs: Long? = null) {
    // This gate is isAttribution(), not AdPolicy, and a block is signalled with onAdNoNeed rather
    // than a failure.
    if (isAttribution()) {
        callback?.onAdNoNeed()
        return
    }
    consumePreparedAdIdAndRun(
        adType,
        { aid, tid, rulesIds ->
            val requestStartMs = System.currentTimeMillis()
            val manager = TTInterstitialAdManager.getInstance()
            // One flag shared by onAdLoaded and onAdReady, so whichever fires first shows the
            // interstitial (or gives up on it) and the other returns early.
            var shown = false
            Log.d(
                "PalmInterstitialTiming",
                "showInterstitial: adIdReady aid=$aid tid=$tid elapsedMs=${System.currentTimeMillis() - requestStartMs} rulesCount=${rulesIds.size}"
            )
            // onAdLoaded and onAdReady both lead to tryShowInterstitial with the same shown flag
            // and the same requestStartMs. The delay limit is therefore measured from the moment
            // the ad id became ready inside this lambda, not from the call to showInterstitial.
            manager.loadInterstitialFullAd(
                this,
                aid,
                rulesIds,
                object : TTInterstitialAdManager.InterstitialFullAdCallback {
                    override fun onAdLoaded(ecpmInfo: MediationAdEcpmInfo?) {
                        tryShowInterstitial(
                            shown = { shown },
                            markShown = { shown = true },
                            requestStartMs = requestStartMs,
                            maxShowDelayMs = maxShowDelayMs,
                            activity = this@showInterstitial,
                            callback = callback,
                            aid = aid,
                            tid = tid,
                            manager = manager
                        )
                    }

                    // A load failure leaves shown untouched, and the page gets the SDK's code and
                    // message unchanged.
                    override fun onAdLoadFail(code: Int, message: String) {
                        reportError(this@showInterstitial, message, code, Constants.GM_CP)
                        callback?.onAdFail(code, message)
                    }

                    override fun onAdReady() {
                        tryShowInterstitial(
                            shown = { shown },
                            markShown = { shown = true },
                            requestStartMs = requestStartMs,
                            maxShowDelayMs = maxShowDelayMs,
                            activity = this@showInterstitial,
                            callback = callback,
                            aid = aid,
                            tid = tid,
                            manager = manager
                        )
                    }

                    override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                        reportShowed(this@showInterstitial, tid, ecpmInfo, Constants.GM_CP)
                        callback?.onAdShow()
                    }

                    override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                        reportClicked(this@showInterstitial, tid, ecpmInfo, Constants.GM_CP)
                        callback?.onAdClick()
                    }

                    // Dismiss, skip and time over all reach the page as onAdClose, so it sees one
                    // kind of close whatever ended the ad.
                    override fun onAdDismiss() {
                        callback?.onAdClose()
                    }

                    override fun onAdSkip() {
                        callback?.onAdClose()
                    }

                    override fun onAdTimeOver() {
                        callback?.onAdClose()
                    }
                }
            )
        },
        { code, message ->
            callback?.onAdFail(code, message)
        }
    )
}

/**
 * 插屏真正展示前统一走这里：用单次标记避免重复展示，
 * 超过 `maxShowDelayMs` 时放弃展示并上报。
 */
private fun tryShowInterstitial(shown: () -> Boolean,
                                markShown: () -> Unit,
                                requestStartMs: Long,
                                maxShowDelayMs: Long?,
                                activity: FragmentActivity,
                                callback: InterstitialCallback?,
                                aid: String,
                                tid: String,
                                manager: TTInterstitialAdManager) {
    // A timed-out attempt sets the flag too, so a later callback neither shows nor fails again.
    if (shown()) return
    // Example: requestStartMs 10000 and maxShowDelayMs 3000. A callback at 12500 gives elapsedMs
    // 2500 and the ad shows; one at 13200 gives 3200 and the ad is dropped. The test is strict, so
    // exactly 3000 still shows.
    val elapsedMs = System.currentTimeMillis() - requestStartMs
    // With maxShowDelayMs null the time test is skipped, and the first callback to arrive always
    // shows the ad.
    if (maxShowDelayMs != null && elapsedMs > maxShowDelayMs) {
        markShown()
        // Code -2 goes both to reportError and to the page, with the same message.
        reportError(activity, "插屏展示超时放弃", -2, Constants.GM_CP)
        callback?.onAdFail(-2, "插屏展示超时放弃")
        return
    }
    // The flag is set before showInterstitialFullAd is called. If that call leads to another
    // onAdLoaded or onAdReady, the nested tryShowInterstitial returns at once.
    markShown()
    Log.d(
        "PalmInterstitialTiming",
        "showInterstitial: callShow aid=$aid tid=$tid elapsedMs=$elapsedMs maxShowDelayMs=$maxShowDelayMs"
    )
    manager.showInterstitialFullAd(activity)
}

/**
 * 激励视频展示入口。
 */
fun FragmentActivity.showRewardVideo(adType: String = Constants.GM_JL,
                                     callback: RewardCallback? = null) {
    // A blocked reward video reaches the page through onAdFail with code -3, like any other
    // failure, and no reward is given.
    if (isAttribution()) {
        callback?.onAdFail(-3, "reward blocked by runtime policy")
        return
    }
    consumePreparedAdIdAndRun(
        adType,
        { aid, tid, rulesIds ->
            val manager = TTMediationRewardVideoAdManager.getInstance()
            manager.loadRewardVideoAd(
                activity = this,
                adId = aid,
                ruleIds = rulesIds,
                callback = object : TTMediationRewardVideoAdManager.RewardVideoAdCallback {
                    // The video shows as soon as it has loaded. There is no delay limit and no
                    // shown flag as with interstitials.
                    override fun onAdLoaded() {
                        manager.showRewardVideoAd(this@showRewardVideo)
                    }

                    override fun onAdLoadFail(code: Int, message: String) {
                        reportError(this@showRewardVideo, message, code, Constants.GM_JL)
                        callback?.onAdFail(code, message)
                    }

                    override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                        reportShowed(this@showRewardVideo, tid, ecpmInfo, Constants.GM_JL)
                        callback?.onAdShow()
                    }

                    override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                        reportClicked(this@showRewardVideo, tid, ecpmInfo, Constants.GM_JL)
                        callback?.onAdClick()
                    }

                    override fun onRewardVerify(rewardVerify: Boolean) {
                        // Only a true verification grants the reward; a false one sends nothing to
                        // the page.
                        if (rewardVerify) callback?.onReward()
                    }

                    override fun onAdClose() {
                        callback?.onAdClose()
                    }
                }
            )
        },
        { code, message ->
            callback?.onAdFail(code, message)
        }
    )
}

/**
 * 展示信息流广告。
 *
 * 优先复用已缓存的广告；否则取广告位后加载，并展示到传入的容器中。
 */
fun FragmentActivity.showFeed(container: FrameLayout,
                              adType: String = Constants.GM_XXL,
                              width: Float = 320f,
                              height: Float = 200f,
                              callback: FeedCallback? = null,
                              forceReload: Boolean = false) {
    // Code -3 marks a runtime-policy block here, as in showRewardVideo and showBanner.
    if (isAttribution()) {
        callback?.onAdFail(-3, "feed blocked by runtime policy")
        return
    }
    // The manager comes from getOrCreate with this container. Its held ad and trackTid are what
    // the reuse check and the reports below read.
    val manager = TTMediationFeedAdManager.getOrCreate(container)
    // A new flag is made for each showFeed call, so each call can report one show, even when it
    // reuses the same held ad.
    var feedShowReported = false

    fun reportFeedShowOnce(ecpmInfo: MediationAdEcpmInfo?) {
        if (feedShowReported) return
        // With no usable tid the function returns before setting the flag. A later onAdShow can
        // still report once updateTrackTid has supplied a tid.
        val tid = manager.trackTid?.takeIf { it.isNotBlank() } ?: return
        feedShowReported = true
        // 同一次展示流程里 onAdShow 可能被多次回调，这里只上报一次。
        reportShowed(this, tid, ecpmInfo, Constants.GM_XXL)
    }

    val feedCallback = object : TTMediationFeedAdManager.FeedAdCallback {
        override fun onAdLoaded(adList: List<TTNativeExpressAd>, ecpmInfo: MediationAdEcpmInfo?) {
            // Index 0 shows the first ad of the loaded list.
            // 这里不上报展示，统一交给 onAdShow 的单次上报处理。
            // callback.onAdShow also comes only from onAdShow, so one display calls it once.
            if (!manager.showFeedAd(this@showFeed, container, 0)) {
                // Here -1 means the loaded ad could not be placed into the container.
                callback?.onAdFail(-1, "信息流展示失败")
            }
        }

        override fun onAdLoadFail(code: Int, message: String) {
            reportError(this@showFeed, message, code, Constants.GM_XXL)
            callback?.onAdFail(code, message)
        }

        override fun onAdShow(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {
            reportFeedShowOnce(ecpmInfo)
            callback?.onAdShow()
        }

        override fun onAdClick(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {
            // Clicks have no once-flag and are reported every time. Without a tid, only the page
            // callback runs.
            manager.trackTid?.let { tid ->
                reportClicked(this@showFeed, tid, ecpmInfo, Constants.GM_XXL)
            }
            callback?.onAdClick()
        }

        override fun onAdClose(ad: TTNativeExpressAd) {
            callback?.onAdClose()
        }

        override fun onAdShowFail(message: String) {
            // A show failure reaches the page as -1 with the SDK's message, and no reportError is
            // sent.
            callback?.onAdFail(-1, message)
        }
    }

    // 无论是命中缓存还是重新拉广告，都先把当前页面的回调刷到 manager。
    manager.updateCallback(feedCallback)

    // The short-circuit order matters. With forceReload true, neither hasReusableAd nor showFeedAd
    // runs, and a fresh load starts. If showFeedAd returns false, the code also falls through to
    // loading a new ad.
    if (!forceReload && manager.hasReusableAd() && manager.showFeedAd(this, container, 0)) {
        // The reuse path has no fresh ecpm info, so the show is reported with null and with the
        // trackTid left from the earlier load.
        reportFeedShowOnce(null)
        callback?.onAdShow()
        return
    }

    consumePreparedAdIdAndRun(
        adType,
        { aid, tid, rulesIds ->
            manager.updateTrackTid(tid)
            // updateTrackTid runs before the load, so reports from the coming callbacks use this
            // ad id's tid. Width and height, 320 by 200 by default, are passed through unchanged.
            // The callback is the same feedCallback already given to updateCallback.
            manager.loadFeedAd(
                this,
                aid,
                width,
                height,
                1,
                rulesIds,
                feedCallback
            )
        },
        { code, message ->
            callback?.onAdFail(code, message)
        }
    )
}

/** Counts showBanner calls, so an ad id that comes after a newer call starts no load. */
private var latestBannerRequest = 0

/**
 * 展示 Banner 广告。
 *
 * 优先复用已缓存的 Banner；否则取广告位后加载，并展示到传入的容器中。
 */
fun FragmentActivity.showBanner(container: FrameLayout,
                                adType: String = Constants.GM_Banner,
                                callback: BannerCallback? = null,
                                forceReload: Boolean = false) {
    if (isAttribution()) {
        callback?.onAdFail(-3, "banner blocked by runtime policy")
        return
    }
    // The manager is obtained without the container; the container is passed later to
    // showBannerAd.
    val manager = TTMediationBannerAdManager.getInstance()
    manager.cancelPendingLoad()
    // Cancelling first and then bumping the counter covers both stages. A load already running is
    // cancelled, and an ad id still being fetched for an older call is dropped by the check in the
    // success lambda. Example: call A gets request 4 and call B gets 5; when A's ad id arrives, 4
    // != 5, so A loads nothing. Blocked calls return before this line and do not bump the counter.
    val request = ++latestBannerRequest
    // A new flag per showBanner call, so each call reports at most one show.
    var bannerShowReported = false

    fun reportBannerShowOnce(ecpmInfo: MediationAdEcpmInfo?) {
        if (bannerShowReported) return
        // With no usable tid the function returns before setting the flag. A later onAdShow or
        // onAdAlreadyShowing can still report once a tid is set.
        val tid = manager.getTrackTid()?.takeIf { it.isNotBlank() } ?: return
        bannerShowReported = true
        reportShowed(this, tid, ecpmInfo, Constants.GM_Banner)
    }

    val bannerCallback = object : TTMediationBannerAdManager.BannerAdCallback {
        override fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
            // If the activity is finishing or destroyed, the loaded ad is not shown and the page
            // gets no callback at all.
            if (isFinishing || isDestroyed) return
            // checkShowing is !forceReload and is passed to showBannerAd as is.
            val shown = manager.showBannerAd(
                this@showBanner,
                container,
                checkShowing = !forceReload
            )
            if (shown) {
                // 展示成功后按单次上报补报一次展示。
                reportBannerShowOnce(ecpmInfo)
            } else {
                // Here -1 means the loaded banner could not be placed into the container.
                callback?.onAdFail(-1, "Banner展示失败")
            }
        }

        override fun onAdLoadFail(code: Int, message: String) {
            reportError(this@showBanner, message, code, Constants.GM_Banner)
            callback?.onAdFail(code, message)
        }

        override fun onAdShow(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
            reportBannerShowOnce(ecpmInfo)
            callback?.onAdShow()
        }

        override fun onAdClick(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
            manager.getTrackTid()?.let { tid ->
                reportClicked(this@showBanner, tid, ecpmInfo, Constants.GM_Banner)
            }
            callback?.onAdClick()
        }

        override fun onAdClose() {
            callback?.onAdClose()
        }

        override fun onAdShowFail(message: String) {
            callback?.onAdFail(-1, message)
        }

        // onAdAlreadyShowing is treated like a show: at most one report, plus the page's onAdShow.
        override fun onAdAlreadyShowing(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
            // 广告已在展示时，同样按单次上报补一次 show 埋点。
            reportBannerShowOnce(ecpmInfo)
            callback?.onAdShow()
        }
    }

    manager.updateCallback(bannerCallback)
    // With forceReload true, hasReusableAd and showBannerAd are skipped, so any held banner is
    // bypassed. The reuse attempt calls showBannerAd with its default arguments, not with the
    // checkShowing used after a load.
    if (!forceReload && manager.hasReusableAd() && manager.showBannerAd(this, container)) {
        // This report uses the ecpm info the manager keeps for its current ad, whereas the feed
        // reuse path reports with null.
        reportBannerShowOnce(manager.getCurrentAdEcpmInfo())
        callback?.onAdShow()
        return
    }

    consumePreparedAdIdAndRun(
        adType,
        { aid, tid, rulesIds ->
            // A newer call cancelled this one, as cancelPendingLoad cancels a load in flight.
            if (request != latestBannerRequest) return@consumePreparedAdIdAndRun
            // The tid is set only after the request check, so a dropped older call cannot
            // overwrite the tid of a newer one.
            manager.updateTrackTid(tid)
            // forceReload goes to loadBannerAd as well as to the checkShowing choice in
            // onAdLoaded.
            manager.loadBannerAd(
                this,
                aid,
                rulesIds = rulesIds,
                forceReload = forceReload,
                callback = bannerCallback
            )
        },
        { code, message ->
            callback?.onAdFail(code, message)
        }
    )
}

/**
 * 只展示 Banner，不关心回调。
 */
fun FragmentActivity.showBanner(container: FrameLayout) {
    // All three short overloads fix forceReload to false, so they always try the held banner
    // first. A forced reload needs the full form with named arguments.
    showBanner(container = container, callback = null, forceReload = false)
}

fun FragmentActivity.showBanner(container: FrameLayout,
                                adType: String) {
    // Differs from the one-argument form only in the ad type.
    showBanner(container = container, adType = adType, callback = null, forceReload = false)
}

fun FragmentActivity.showBanner(container: FrameLayout,
                                adType: String,
                                callback: BannerCallback?) {
    // Passes the page callback through, still with forceReload false.
    showBanner(container = container, adType = adType, callback = callback, forceReload = false)
}
