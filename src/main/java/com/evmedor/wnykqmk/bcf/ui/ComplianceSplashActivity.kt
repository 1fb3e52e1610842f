/*
 * Hosts the compliance splash ad. It claims the splash slot from AdPolicy, then shows the ad. On
 * no-need, load failure, close or a 30-second timeout it releases the slot, destroys the splash
 * manager and opens the main screen. Two atomic flags limit completion and navigation to one run
 * each, whichever callback comes first. If the claim is rejected, it only finishes when a splash
 * is already showing, and otherwise goes straight to the main screen.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.belrarex.wxmap.utlis.TTMediationSplashAdManager
import com.selvoto.base.Constants
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.SplashCallback
import com.selvoto.base.ad.showComplianceSplashAd
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 合规开屏承载页，展示结束后跳转主页。
 */
class ComplianceSplashActivity : FragmentActivity() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val completed = AtomicBoolean(false)
    private val navigated = AtomicBoolean(false)
    /**
     * Posted only after a successful claim, so the timeout path always has a slot to release.
     */
    private val timeout = Runnable { complete("total_timeout", navigate = true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 未能占用开屏：已有开屏在展示则直接关闭，否则跳主页。
        if (!AdPolicy.tryClaimComplianceSplash()) {
            Log.d(TAG, "claim rejected mode=${AdPolicy.currentMode()}")
            if (AdPolicy.currentMode() == AdPolicy.Mode.COMPLIANCE_SPLASH_SHOWING) {
                finish()
            } else {
                navigateToMainOnce()
            }
            // Returning here skips the timeout and the ad, so complete never calls
            // finishComplianceSplash for a slot this screen does not hold.
            return
        }

        // 总超时后强制结束并跳转主页。
        mainHandler.postDelayed(timeout, TOTAL_TIMEOUT_MS)

        showComplianceSplashAd(Constants.GM_KP, object : SplashCallback {
            override fun onAdNoNeed() {
                complete("no_need", navigate = true)
            }

            override fun onAdFail(code: Int, message: String) {
                complete("load_fail_$code", navigate = true)
            }

            override fun onAdClose() {
                complete("close", navigate = true)
            }

            // A click does nothing; the flow still waits for close or the timeout.
            override fun onAdClick() {
            }
        })
    }

    private fun complete(reason: String, navigate: Boolean) {
        // The first caller wins. Later callbacks, the timeout or onDestroy return here without
        // releasing the slot again.
        if (!completed.compareAndSet(false, true)) return
        AdPolicy.finishComplianceSplash()
        mainHandler.removeCallbacks(timeout)
        TTMediationSplashAdManager.getInstance().destroy()
        Log.d(TAG, "completed reason=$reason")
        // Navigation is skipped if the activity is already finishing or destroyed.
        if (navigate && !isFinishing && !isDestroyed) {
            navigateToMainOnce()
        }
    }

    private fun navigateToMainOnce() {
        // This is also reached from the rejected-claim path, which never sets completed, so it
        // keeps its own flag.
        if (!navigated.compareAndSet(false, true) || isFinishing || isDestroyed) return
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(timeout)
        // If the host is destroyed before any callback, the slot is still released, but the main
        // screen is not opened.
        if (!completed.get()) {
            complete("host_destroyed", navigate = false)
        }
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ComplianceSplash"
        private const val TOTAL_TIMEOUT_MS = 30_000L

        fun createIntent(context: Context): Intent {
            return Intent(context, ComplianceSplashActivity::class.java)
        }
    }
}
