/*
 * Runs splash ads in one or two chained rounds, plus a hot-start splash followed by one
 * interstitial. showSingleSplash and showDoubleSplash call showSplashRound with a maximum of one
 * or two rounds; each round shows a splash ad and, when it closes, either starts the next round or
 * calls onComplete. startHotSplash blocks a second hot splash with an atomic flag that stays set
 * until the interstitial flow's callback reaches finishHotSplash.
 */
package com.evmedor.wnykqmk.bcf.ad

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.selvoto.base.Constants
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.SplashCallback
import com.selvoto.base.ad.showSplash
import java.util.concurrent.atomic.AtomicBoolean

object SplashAdFlowHelper {

    private const val TAG = "PalmSplashAdFlow"
    /**
     * Process-wide flag; compareAndSet in startHotSplash lets only one caller through until
     * finishHotSplash clears it.
     */
    private val hotSplashShowing = AtomicBoolean(false)

    fun showSingleSplash(activity: FragmentActivity, onComplete: () -> Unit) {
        if (!AdPolicy.canShowNormalAd()) {
            onComplete()
            return
        }
        showSplashRound(activity, 1, 1, onComplete)
    }

    fun showDoubleSplash(activity: FragmentActivity, onComplete: () -> Unit) {
        if (!AdPolicy.canShowNormalAd()) {
            onComplete()
            return
        }
        showSplashRound(activity, 1, 2, onComplete)
    }

    fun startHotSplash(activity: Activity) {
        if (!AdPolicy.canShowNormalAd()) {
            return
        }
        val host = activity as? FragmentActivity
        if (host == null) {
            Log.d(TAG, "startHotSplash: skip, top activity is not FragmentActivity")
            return
        }
        if (host.isFinishing || host.isDestroyed) {
            Log.d(TAG, "startHotSplash: skip, host finishing or destroyed")
            return
        }
        if (!hotSplashShowing.compareAndSet(false, true)) {
            Log.d(TAG, "startHotSplash: skip, hot splash already showing")
            return
        }
        Log.d(TAG, "startHotSplash: show on top activity=${host.javaClass.simpleName}")
        showSingleSplash(host) {
            // The flag is cleared only from the interstitial's completion callback, so it stays
            // set through both the splash and the follow-up interstitial.
            InterstitialFlowHelper.showInterstitials(host, "hot_splash_follow", 1) {
                finishHotSplash()
            }
        }
    }

    fun finishHotSplash() {
        hotSplashShowing.set(false)
    }

    private fun showSplashRound(
        activity: FragmentActivity,
        round: Int,
        maxRound: Int,
        onComplete: () -> Unit
    ) {
        // handled makes each round report at most once, whether it ends by close, fail or no-need;
        // any later callback of the same round is ignored.
        var handled = false
        var hasShown = false
        var clickJumped = false

        fun complete() {
            if (!handled) {
                handled = true
                onComplete()
            }
        }

        fun nextOrComplete() {
            if (handled) {
                return
            }
            handled = true
            // For showDoubleSplash, round 1 of 2 closes normally and round 2 starts; round 2's
            // close sees round >= maxRound and calls onComplete. A finishing or destroyed activity
            // ends the chain early.
            if (activity.isFinishing || activity.isDestroyed || round >= maxRound) {
                onComplete()
                return
            }
            // Each round has its own flags, so once round 1 hands over, only round 2's callbacks
            // can call onComplete.
            showSplashRound(activity, round + 1, maxRound, onComplete)
        }

        Log.d(TAG, "showSplashRound: round=$round")
        activity.showSplash(Constants.GM_KP, object : SplashCallback {
            override fun onAdShow() {
                hasShown = true
                Log.d(TAG, "showSplashRound: onAdShow round=$round")
            }

            override fun onAdClose() {
                Log.d(TAG, "showSplashRound: onAdClose round=$round clickJumped=$clickJumped")
                // Only chain the next round when the ad was shown and not left via a click
                if (clickJumped || !hasShown) {
                    // With clickJumped set, even round 1 of a double splash calls onComplete
                    // directly and round 2 never runs.
                    complete()
                } else {
                    nextOrComplete()
                }
            }

            override fun onAdClick() {
                clickJumped = true
                Log.d(TAG, "showSplashRound: onAdClick round=$round")
            }

            override fun onAdFail(code: Int, message: String) {
                Log.d(TAG, "showSplashRound: fail round=$round code=$code message=$message")
                // A failure ends the whole chain, not just this round, so round 2 never runs after
                // round 1 fails; onAdNoNeed does the same.
                complete()
            }

            override fun onAdNoNeed() {
                Log.d(TAG, "showSplashRound: onAdNoNeed round=$round")
                complete()
            }
        })
    }
}
