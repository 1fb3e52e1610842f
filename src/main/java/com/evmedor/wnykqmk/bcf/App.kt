/*
 * Sets up process-wide state at application start and, each time the app returns to the
 * foreground, decides whether to start a hot-start splash ad on the top activity. onCreate removes
 * a stored key, registers lifecycle callbacks, initializes preferences, resets the ad policy and
 * forces light mode before adding the foreground listener.
 */
package com.evmedor.wnykqmk.bcf

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import com.evmedor.wnykqmk.bcf.ad.SplashAdFlowHelper
import com.evmedor.wnykqmk.bcf.data.PalmPreferences
import com.evmedor.wnykqmk.bcf.util.SecureWindowLifecycle
import com.selvoto.base.BaseApplication
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.PrivacyConsentStore
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.UtilsApp

class App : BaseApplication(){

    private val hotStartListener = object : AppStatusListener {
        override fun onBackToForeground(activity: Activity, backgroundDuration: Long) {
            handleHotStart(activity)
        }
    }

    override fun onCreate() {
        super.onCreate()

        AppMkHelper.removeKey("IS_PREVENT_SCREEN_CAPTURE")

        registerActivityLifecycleCallbacks(SecureWindowLifecycle())
        PalmPreferences.init(this)
        AdPolicy.resetForProcessStart()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        addAppStatusListener(hotStartListener)
    }

    private fun handleHotStart(activity: Activity) {
        if (!PrivacyConsentStore.hasAgreed() || !AdPolicy.canShowNormalAd()) {
            return
        }
        // Prefers the activity currently on top, falling back to the one the foreground callback
        // reported when no top activity is returned.
        val target = UtilsApp.getTopActivity() ?: activity
        if (target.isFinishing) {
            return
        }
        val className = target.javaClass.simpleName
        // Screens are matched by simple class name, so renaming any of these three classes would
        // let a hot splash start over it.
        if (className == "SplashActivity" || className == "SplashHotActivity" || className == "FeedbackActivity") {
            return
        }
        SplashAdFlowHelper.startHotSplash(target)
    }
}
