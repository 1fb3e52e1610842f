/*
 * Arms one delayed runnable on the main looper that asks InterstitialFlowHelper for a stay scene
 * interstitial after IDLE_DELAY_MS with no interaction. onResume and onUserInteraction restart the
 * timer; onCreate, onPause and onDestroy cancel it. When the runnable fires on a resumed page, it
 * shows the ad and re-arms once the flow finishes. The host activity must forward its lifecycle
 * calls and onUserInteraction for this to work.
 */
package com.evmedor.wnykqmk.bcf.ad

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.selvoto.base.ad.AdPolicy

/**
 * Shows an interstitial after the user stays on a page for IDLE_DELAY_MS without touching it.
 */
class StayInterstitialHelper(private val activity: FragmentActivity) {

    companion object {
        /**
         * 30 seconds, counted from the last resume or touch.
         */
        const val IDLE_DELAY_MS = 30_000L
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * For example, a page class MainActivity gives the scene "stay_MainActivity" until updateScene
     * changes it.
     */
    private var sceneKey = activity.javaClass.simpleName
    private val idleRunnable = Runnable { showStayInterstitial() }

    fun updateScene(sceneKey: String) {
        this.sceneKey = sceneKey
    }

    /**
     * Nothing is armed before the first onResume.
     */
    fun onCreate() {
        mainHandler.removeCallbacks(idleRunnable)
    }

    fun onResume() {
        restart()
    }

    fun onPause() {
        mainHandler.removeCallbacks(idleRunnable)
    }

    fun onUserInteraction() {
        restart()
    }

    fun onDestroy() {
        mainHandler.removeCallbacks(idleRunnable)
    }

    private fun restart() {
        mainHandler.removeCallbacks(idleRunnable)
        // When the policy refuses, no timer is set, and nothing happens until the next resume or
        // touch checks again.
        if (AdPolicy.canShowNormalAd()) {
            mainHandler.postDelayed(idleRunnable, IDLE_DELAY_MS)
        }
    }

    private fun showStayInterstitial() {
        if (!isResumed()) return
        InterstitialFlowHelper.showSceneInterstitial(activity, "stay_$sceneKey") {
            // Re-armed only while the page is still in front.
            if (isResumed()) restart()
        }
    }

    private fun isResumed(): Boolean {
        return activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }
}
