/*
 * Loads a feed ad into a tagged FrameLayout inside the given container and reloads it on a fixed
 * interval while the page is visible. The owner calls onResume, onPause and onDestroy from its
 * lifecycle and calls refreshNow to start. loadFeed shows the ad, and each outcome callback clears
 * the loading flag and calls scheduleNext, which posts refreshRunnable on the main handler to call
 * loadFeed again. The flags loading, pageVisible, hasRequestedFeed and destroyed are shared by all
 * these paths and gate each step.
 */
package com.evmedor.wnykqmk.bcf.ad

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.FeedCallback
import com.selvoto.base.ad.showFeed

/**
 * Sizes are passed to showFeed in dp; with the defaults a 320 by 200 ad is reloaded every 10,000
 * ms, that is every 10 seconds.
 */
class FeedRefreshHelper @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val container: ViewGroup,
    private val feedWidthDp: Float = 320f,
    private val feedHeightDp: Float = 200f,
    private val refreshIntervalMs: Long = 10_000L,
    private val scene: String = activity.javaClass.simpleName
) {
    companion object {
        private const val FEED_HOST_TAG = "palm_feed_host"
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Timer-driven refreshes always pass forceReload = true to loadFeed.
     */
    private val refreshRunnable = Runnable { loadFeed(forceReload = true) }
    private var loading = false
    /**
     * Set once a load is asked for; onResume restarts the timer only after that, so resuming
     * before refreshNow loads nothing.
     */
    private var hasRequestedFeed = false
    private var destroyed = false
    private var pageVisible = false

    fun onResume() {
        if (destroyed || !AdPolicy.canShowNormalAd()) {
            return
        }
        pageVisible = true
        // Only restarts the timer, with no immediate load; if no ad is on screen, nothing reloads
        // until refreshNow is called.
        if (hasRequestedFeed && hasAdContent()) {
            scheduleNext()
        }
    }

    fun onPause() {
        pageVisible = false
        // loading is left as is, so an in-flight callback still calls scheduleNext, which then
        // returns because pageVisible is false.
        mainHandler.removeCallbacks(refreshRunnable)
    }

    fun onDestroy() {
        destroyed = true
        pageVisible = false
        loading = false
        // Passing null removes every pending callback and message on this handler, not just
        // refreshRunnable.
        mainHandler.removeCallbacksAndMessages(null)
        (container.findViewWithTag(FEED_HOST_TAG) as? FrameLayout)?.let {
            // The host is released before clearContainer empties it and hides the container.
            TTMediationFeedAdManager.release(it)
        }
        clearContainer()
    }

    @JvmOverloads
    fun refreshNow(forceReload: Boolean = true) {
        if (destroyed || !AdPolicy.canShowNormalAd()) {
            loading = false
            clearContainer()
            return
        }
        // refreshNow marks the page visible itself, so it can be called before onResume.
        pageVisible = true
        hasRequestedFeed = true
        loadFeed(forceReload)
    }

    fun hasAdContent(): Boolean {
        if (destroyed) {
            return false
        }
        val feedHost = container.findViewWithTag(FEED_HOST_TAG) as? FrameLayout ?: return false
        // Needs both a child in the host and a visible container; clearContainer sets GONE, so a
        // cleared feed reports false.
        return feedHost.childCount > 0 && container.visibility == View.VISIBLE
    }

    private fun loadFeed(forceReload: Boolean) {
        // A reload is dropped while the page is hidden, the activity is going away or a request is
        // already pending; the pending one keeps its loading flag.
        if (loading) return
        // Returning here schedules nothing, so the refresh cycle stops until refreshNow, or
        // onResume while an ad is still shown, restarts it.
        if (!AdPolicy.canShowNormalAd() || destroyed || !pageVisible || activity.isFinishing || activity.isDestroyed) {
            loading = false
            return
        }
        mainHandler.removeCallbacks(refreshRunnable)
        loading = true
        hasRequestedFeed = true
        container.visibility = View.VISIBLE
        val host = ensureFeedHost()
        activity.showFeed(host, width = feedWidthDp, height = feedHeightDp, callback = object : FeedCallback {
            override fun onAdShow() {
                loading = false
                container.visibility = View.VISIBLE
                scheduleNext()
            }

            // The closed ad is removed, but the timer still runs, so a new ad loads after the
            // interval.
            override fun onAdClose() {
                loading = false
                clearContainer()
                scheduleNext()
            }

            override fun onAdFail(code: Int, message: String) {
                loading = false
                // Keep a previously shown ad visible when a refresh fails
                if (!hasExistingAdView()) {
                    clearContainer()
                }
                scheduleNext()
            }
        }, forceReload = forceReload)
    }

    private fun scheduleNext() {
        if (destroyed || !pageVisible || !AdPolicy.canShowNormalAd()) {
            return
        }
        // Removing first keeps at most one pending refresh: onResume at 0 s followed by onAdShow
        // at 3 s leaves one refresh due at 13 s.
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, refreshIntervalMs)
    }

    /**
     * Reuses the tagged host if present; otherwise every existing child of the container is
     * removed before a new full-size host is added.
     */
    private fun ensureFeedHost(): FrameLayout {
        val existing = container.findViewWithTag(FEED_HOST_TAG) as? FrameLayout
        if (existing != null) {
            return existing
        }
        return FrameLayout(container.context).apply {
            tag = FEED_HOST_TAG
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            container.removeAllViews()
            container.addView(this)
        }
    }

    private fun clearContainer() {
        (container.findViewWithTag(FEED_HOST_TAG) as? FrameLayout)?.removeAllViews()
        // The empty host stays in the container, so ensureFeedHost reuses it on the next load.
        container.visibility = View.GONE
    }

    private fun hasExistingAdView(): Boolean {
        val feedHost = container.findViewWithTag(FEED_HOST_TAG) as? FrameLayout ?: return false
        return feedHost.childCount > 0
    }
}
