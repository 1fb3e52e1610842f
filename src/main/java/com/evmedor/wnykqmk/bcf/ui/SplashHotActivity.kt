/*
 * When AdPolicy allows normal ads, this hot-start splash host applies the screen-capture setting,
 * makes the window transparent and runs the double splash. It then finishes without a transition
 * animation. Both the completion callback and onDestroy call finishHotSplash, so it runs whether
 * the flow completes or the activity is destroyed early.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.evmedor.wnykqmk.bcf.ad.InterstitialFlowHelper
import com.evmedor.wnykqmk.bcf.ad.SplashAdFlowHelper
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.util.AppMkHelper

/**
 * 热启动开屏容器页：展示开屏广告后关闭自身。
 */
class SplashHotActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AdPolicy.canShowNormalAd()) {
            finish()
            return
        }
        // FLAG_SECURE follows the stored IS_PREVENT_SCREEN_CAPTURE value; the default of false
        // clears the flag.
        if (!AppMkHelper.decodeBoolean("IS_PREVENT_SCREEN_CAPTURE", false)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        SplashAdFlowHelper.showDoubleSplash(this) {
            // The follow-up interstitial is marked pending before this activity finishes.
            InterstitialFlowHelper.markSplashFollowPending()
            SplashAdFlowHelper.finishHotSplash()
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onDestroy() {
        SplashAdFlowHelper.finishHotSplash()
        super.onDestroy()
    }
}
