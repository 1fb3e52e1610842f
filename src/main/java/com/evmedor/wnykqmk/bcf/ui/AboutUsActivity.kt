/*
 * Shows the about page: a top bar with a back action, a version label and a feed ad in clFeedAd.
 * The feed ad runs through a FeedRefreshHelper, and each lifecycle callback is forwarded to it.
 * The feed loads only on the first resume. Finishing marks an interstitial for the next activity,
 * and does so once.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.evmedor.wnykqmk.bcf.ad.FeedRefreshHelper
import com.evmedor.wnykqmk.bcf.ad.InterstitialFlowHelper
import com.evmedor.wnykqmk.bcf.databinding.ActivityAboutUsBinding
import kotlin.text.trimStart

class AboutUsActivity : BaseActivity<ActivityAboutUsBinding, EmptyViewModel>() {

    private var feedRefreshHelper: FeedRefreshHelper? = null
    /**
     * Ensures refreshNow runs only on the first onResume, so returning to the screen does not
     * force another load.
     */
    private var hasLoadedFeedOnce = false
    /**
     * Stops a repeated finish call from marking the return interstitial twice.
     */
    private var hasMarkedReturnInterstitial = false

    override fun getViewModelClass(): Class<EmptyViewModel> = EmptyViewModel::class.java

    /**
     * BaseActivity adds the status bar height to this view's top padding.
     */
    override fun statusBarInsetTarget(): View {
        return binding.topBar
    }

    override fun initView(savedInstanceState: Bundle?) {
        window.statusBarColor = Color.TRANSPARENT
        binding.topBar.setOnBackClick { finish() }
        // trimStart removes any leading v or V, so the label never shows a doubled prefix.
        binding.versionView.text = "版本号：V${"1.0.1".trimStart('v', 'V')}"
        feedRefreshHelper = FeedRefreshHelper(
            activity = this,
            container = binding.clFeedAd,
            scene = "about_us_feed"
        )
    }

    override fun observeViewModel() = Unit

    override fun onResume() {
        super.onResume()
        feedRefreshHelper?.onResume()
        if (!hasLoadedFeedOnce) {
            hasLoadedFeedOnce = true
            feedRefreshHelper?.refreshNow(forceReload = false)
        }
    }

    override fun onPause() {
        feedRefreshHelper?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        feedRefreshHelper?.onDestroy()
        // After this, the ?. calls in onResume and onPause are no-ops.
        feedRefreshHelper = null
        super.onDestroy()
    }

    override fun getStayInterstitialSceneKey(): String = "about_us"

    override fun finish() {
        if (!hasMarkedReturnInterstitial) {
            hasMarkedReturnInterstitial = true
            InterstitialFlowHelper.markNextActivityInterstitial("return_about_us")
        }
        super.finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }
}
