package com.evmedor.wnykqmk.bcf.ad

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showInterstitial
import java.lang.ref.WeakReference

object InterstitialFlowHelper {

    private const val TAG = "PalmInterstitialFlow"

    /**
     * The activity whose scene interstitial is in flight. It counts only while that activity is
     * alive, so a flow dropped with a destroyed page cannot block later interstitials.
     */
    private var inFlightHost: WeakReference<Activity>? = null
    private var pendingSplashFollow = false
    private var pendingNextScene: String? = null
    private var pendingNextMarker: WeakReference<Activity>? = null

    /**
     * Shows one interstitial for the scene; onFinished runs once it closes, fails or is not
     * needed. While another one is in flight, onFinished runs at once.
     */
    fun showSceneInterstitial(activity: FragmentActivity, scene: String, onFinished: () -> Unit = {}) {
        if (!AdPolicy.canShowNormalAd() || activity.isFinishing || activity.isDestroyed || isInFlight()) {
            Log.d(TAG, "showSceneInterstitial: skip scene=$scene")
            onFinished()
            return
        }
        Log.d(TAG, "showSceneInterstitial: scene=$scene")
        inFlightHost = WeakReference(activity)
        var finished = false

        fun finish() {
            if (finished) return
            finished = true
            // A late close from an older page must not clear a newer page's flag.
            if (inFlightHost?.get() === activity) inFlightHost = null
            onFinished()
        }

        activity.showInterstitial(callback = object : InterstitialCallback {
            override fun onAdClose() = finish()

            override fun onAdFail(code: Int, message: String) {
                Log.d(TAG, "showSceneInterstitial: fail scene=$scene code=$code message=$message")
                finish()
            }

            override fun onAdNoNeed() = finish()
        })
    }

    /**
     * Shows up to count interstitials one after another, then runs onComplete.
     */
    fun showInterstitials(activity: FragmentActivity, scene: String, count: Int, onComplete: () -> Unit) {
        if (count <= 0 || !AdPolicy.canShowNormalAd()) {
            onComplete()
            return
        }
        showSceneInterstitial(activity, scene) {
            showInterstitials(activity, scene, count - 1, onComplete)
        }
    }

    fun markSplashFollowPending() {
        pendingSplashFollow = true
    }

    fun dispatchPendingSplashFollowIfNeeded(activity: FragmentActivity) {
        if (!pendingSplashFollow) return
        pendingSplashFollow = false
        showSceneInterstitial(activity, "splash_follow")
    }

    fun markNextActivityInterstitial(scene: String) {
        pendingNextScene = scene
        pendingNextMarker = null
    }

    /**
     * The interstitial is shown by the next activity that resumes, never by the marking one.
     */
    fun markNextActivityInterstitial(activity: Activity, scene: String) {
        pendingNextScene = scene
        pendingNextMarker = WeakReference(activity)
    }

    fun dispatchPendingNextActivityInterstitialIfNeeded(activity: FragmentActivity, onFinished: () -> Unit = {}) {
        val scene = pendingNextScene ?: return
        if (pendingNextMarker?.get() === activity) return
        pendingNextScene = null
        pendingNextMarker = null
        showSceneInterstitial(activity, scene, onFinished)
    }

    private fun isInFlight(): Boolean {
        val host = inFlightHost?.get() ?: return false
        return !host.isFinishing && !host.isDestroyed
    }
}
