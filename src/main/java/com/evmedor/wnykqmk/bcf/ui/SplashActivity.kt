/*
 * On its first resume, this cold-start screen creates a SplashStartupCoordinator. It routes that
 * coordinator's result to the double splash ad, a compliance splash, the main screen, or
 * finishing. The flowStarted flag and the coordinator field make the coordinator start at most
 * once per instance, and let handleStartupResult act only on the first result. onDestroy destroys
 * the coordinator.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.evmedor.wnykqmk.bcf.ad.InterstitialFlowHelper
import com.evmedor.wnykqmk.bcf.ad.SplashAdFlowHelper
import com.evmedor.wnykqmk.bcf.databinding.ActivitySplashBinding
import com.evmedor.wnykqmk.bcf.diagnostics.RemoteDiagnosticLogger
import com.selvoto.base.ad.prepareSplash

class SplashActivity : BaseActivity<ActivitySplashBinding, MainViewModel>() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SplashActivity::class.java)
    }

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun enableStayInterstitial(): Boolean = false

    override fun statusBarInsetTarget(): View = binding.splashTopContent

    override fun initView(savedInstanceState: Bundle?) = Unit

    override fun observeViewModel() = Unit

    private var coordinator: SplashStartupCoordinator? = null

    private var flowStarted = false

    override fun onResume() {
        super.onResume()
        // Starting here rather than in onCreate means this runs on every resume, so the guard
        // stops a second coordinator from being created.
        if (!flowStarted && coordinator == null) {
            coordinator = SplashStartupCoordinator(this, ::handleStartupResult).also { it.start() }
        }
    }

    private fun handleStartupResult(result: SplashStartupCoordinator.StartupResult) {
        // Repeated callbacks, and any that arrive after the activity began finishing, are ignored.
        if (flowStarted || isFinishing || isDestroyed) {
            return
        }
        flowStarted = true
        when (result) {
            SplashStartupCoordinator.StartupResult.NORMAL_READY -> {
                // Splash loading is prepared before showDoubleSplash, and navigation happens only
                // in its completion callback, with the follow-up interstitial marked pending.
                prepareSplash(reason = "冷启动双开屏前预热首轮开屏")
                SplashAdFlowHelper.showDoubleSplash(this) {
                    navigateToMain(markSplashFollow = true)
                }
            }

            SplashStartupCoordinator.StartupResult.COMPLIANCE_SPLASH_NEEDED -> {
                startActivity(ComplianceSplashActivity.createIntent(this))
                finish()
                return
            }

            // The offline and ads-disabled paths skip the ad flow and do not mark the splash
            // follow-up.
            SplashStartupCoordinator.StartupResult.OFFLINE -> {
                Toast.makeText(this, "网络不可用，已进入离线遥控模式", Toast.LENGTH_SHORT).show()
                RemoteDiagnosticLogger.log("splash", "offline_skip_ad_flow_enter_main")
                navigateToMain(markSplashFollow = false)
                return
            }

            SplashStartupCoordinator.StartupResult.ADS_DISABLED -> {
                navigateToMain(markSplashFollow = false)
                return
            }

            SplashStartupCoordinator.StartupResult.PRIVACY_REJECTED -> {
                // Only this activity finishes here, and nothing else is started.
                finish()
                return
            }

            else -> Unit
        }
    }

    private fun navigateToMain(markSplashFollow: Boolean) {
        // A late ad callback after the activity has begun finishing starts nothing.
        if (isFinishing || isDestroyed) {
            return
        }
        if (markSplashFollow) {
            // The flag is set before MainActivity is started, so it is already in place when that
            // screen opens.
            InterstitialFlowHelper.markSplashFollowPending()
        }
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    override fun onDestroy() {
        // The coordinator is destroyed and its reference dropped before super.onDestroy.
        coordinator?.destroy()
        coordinator = null
        super.onDestroy()
    }
}
