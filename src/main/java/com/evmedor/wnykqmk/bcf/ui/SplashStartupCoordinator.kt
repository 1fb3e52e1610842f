/*
 * Runs the splash-screen startup sequence as one coroutine on the main thread and reports exactly
 * one StartupResult through onResult. executeFlow drives the steps in order: remote preferences
 * decide whether a privacy dialog is needed, consent is recorded, an OAID lookup runs under a
 * timeout, then bootstrap flags set AdPolicy, which decides whether ads are preloaded and the ad
 * SDK initialized. The first deliver call wins, guarded by resultDelivered, which destroy also
 * sets so that nothing is reported after teardown.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.hjq.umeng.UmengClient
import com.evmedor.wnykqmk.bcf.diagnostics.RemoteDiagnosticLogger
import com.evmedor.wnykqmk.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.PrivacyConsentStore
import com.selvoto.base.ad.fetchBootstrapOnly
import com.selvoto.base.ad.initAdManagerHolder
import com.selvoto.base.ad.preloadAllAdIdsAfterLogin
import com.selvoto.base.ad.preloadComplianceSplashAdIdAfterLogin
import com.selvoto.base.ad.startAppBusinessAfterPrivacy
import com.selvoto.base.attribution.AttributionLaunchHelper
import com.selvoto.base.net.AnonymousRetrofitClient
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.GetChannelUtils
import com.selvoto.base.util.UtilsApp
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 启动编排：
 *  1. 匿名 preferences → IS_DEBUG、隐私默认开关（黑名单直接结束进程）
 *  2. 隐私弹窗（需要且尚未同意时）
 *  3. 记录同意 → RemoteDiagnosticLogger
 *  4. OAID（5s 超时）
 *  5. 归因 launch 上报 + 启动业务初始化
 *  6. bootstrap → AdPolicy
 *  7. 等业务初始化完成 → 按模式预加载广告位
 *  8. 初始化广告 SDK，失败则关闭广告
 */
class SplashStartupCoordinator(
    private val activity: FragmentActivity,
    private val onResult: (StartupResult) -> Unit,
) {

    /**
     * Outcomes handed to onResult; OFFLINE is only chosen when ads cannot initialize and no active
     * network is found.
     */
    enum class StartupResult {
        ADS_DISABLED,
        NORMAL_READY,
        COMPLIANCE_SPLASH_NEEDED,
        OFFLINE,
        PRIVACY_REJECTED,
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; destroy cancels everything
     * launched here.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val resultDelivered = AtomicBoolean(false)

    /**
     * Any non-cancellation exception from the flow disables ads and reports ADS_DISABLED;
     * cancellation is rethrown so a destroy is not turned into a result.
     */
    fun start() {
        scope.launch {
            try {
                executeFlow()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "startup flow failed: ${e.message}", e)
                AdPolicy.disable()
                deliver(StartupResult.ADS_DISABLED)
            }
        }
    }

    fun destroy() {
        // Setting the flag first makes any deliver still in flight a no-op.
        resultDelivered.set(true)
        scope.cancel()
    }

    private suspend fun executeFlow() {
        val preferencePrivacyDefault = fetchAnonymousPreferences()
        // 隐私已明确同意时不再弹窗。
        val needInteractivePrivacy = preferencePrivacyDefault && !PrivacyConsentStore.hasAgreed()
        // Three cases: privacy not required records agreement silently, required but already
        // agreed only starts local services, otherwise the dialog decides.
        when {
            !preferencePrivacyDefault -> {
                grantConsentAndInitializeLocalServices()
            }
            !needInteractivePrivacy -> {
                initializeLocalServicesAfterConsent()
            }
            else -> {
                val agreed = awaitPrivacyDecision()
                if (!agreed) {
                    AdPolicy.disable()
                    deliver(StartupResult.PRIVACY_REJECTED)
                    return
                }
                grantConsentAndInitializeLocalServices()
            }
        }

        awaitOaidOrTimeout()

        AttributionLaunchHelper.initAndTrackLaunch(activity)
        // Business init is started here and awaited later, so it overlaps with the bootstrap fetch
        // and OAID-independent work.
        val bizDeferred = startAppBusinessAfterPrivacy(activity.applicationContext)
        val bootstrapFlags = fetchBootstrapOnly()
        AdPolicy.applyBootstrap(bootstrapFlags.first, bootstrapFlags.second)

        // When bootstrap forbids the ad SDK, the connectivity check separates a policy shutdown
        // from being offline.
        if (!AdPolicy.canInitializeAdSdk()) {
            deliver(if (isNetworkAvailable()) StartupResult.ADS_DISABLED else StartupResult.OFFLINE)
            return
        }
        // 预加载依赖登录结果，须等业务初始化完成。
        bizDeferred.await()
        when (AdPolicy.currentMode()) {
            AdPolicy.Mode.NORMAL -> preloadAllAdIdsAfterLogin()
            AdPolicy.Mode.COMPLIANCE_SPLASH_PENDING -> preloadComplianceSplashAdIdAfterLogin()
            else -> {}
        }
        // The first element of the returned pair is the success flag; a thrown error counts as
        // failure.
        val initOk = try {
            initAdManagerHolder(activity).first
        } catch (e: Throwable) {
            false
        }
        if (!initOk) {
            AdPolicy.disable()
            deliver(StartupResult.ADS_DISABLED)
            return
        }

        // Any mode other than the two ad modes maps to ADS_DISABLED.
        val finalResult = when (AdPolicy.currentMode()) {
            AdPolicy.Mode.NORMAL -> StartupResult.NORMAL_READY
            AdPolicy.Mode.COMPLIANCE_SPLASH_PENDING -> StartupResult.COMPLIANCE_SPLASH_NEEDED
            else -> StartupResult.ADS_DISABLED
        }
        deliver(finalResult)
    }

    /**
     * Returns whether interactive privacy consent is required, defaulting to true on timeout,
     * error, non-zero code or a missing field; for example code 1 gives a null preference, stores
     * IS_DEBUG false and returns true.
     */
    private suspend fun fetchAnonymousPreferences(): Boolean = withContext(Dispatchers.IO) {
        try {
            val preferencesResponse = withTimeout(PREFERENCES_TIMEOUT_MS) {
                AnonymousRetrofitClient.apiService.getPreferences()
            }
            // The blacklist code closes every activity on the main thread, then kills the process,
            // so no result is delivered.
            if (preferencesResponse.code == BLACKLIST_CODE) {
                withContext(Dispatchers.Main) {
                    UtilsApp.finishAll()
                }
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
            val preference = if (preferencesResponse.code == 0) preferencesResponse.data else null
            AppMkHelper.encode("IS_DEBUG", preference?.isDebug == true)
            preference?.privacy ?: true
        } catch (e: Exception) {
            Log.w(TAG, "anonymous preferences failed: ${e.message}")
            true
        }
    }

    /**
     * Suspends until the user accepts or rejects the dialog; a finishing or destroyed activity
     * counts as rejection without showing anything.
     */
    private suspend fun awaitPrivacyDecision(): Boolean = suspendCancellableCoroutine { cont ->
        if (activity.isFinishing || activity.isDestroyed) {
            cont.resume(false)
            return@suspendCancellableCoroutine
        }
        // The guard lets only the first of accept, reject or cancellation act, so the continuation
        // is resumed at most once.
        val guard = AtomicBoolean(false)
        val dialog = PalmDialogHelper.showPersonalInfoGuide(
            activity,
            {
                if (guard.compareAndSet(false, true) && cont.isActive) {
                    cont.resume(true)
                }
            },
            {
                if (guard.compareAndSet(false, true) && cont.isActive) {
                    cont.resume(false)
                }
            },
        )
        // On cancellation the dialog is dismissed only if neither button has already fired.
        cont.invokeOnCancellation {
            if (guard.compareAndSet(false, true)) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Used both when consent is not required and after the user accepts, so agreement is persisted
     * in either case before logging starts.
     */
    private fun grantConsentAndInitializeLocalServices() {
        PrivacyConsentStore.recordAgreement()
        initializeLocalServicesAfterConsent()
    }

    private fun initializeLocalServicesAfterConsent() {
        RemoteDiagnosticLogger.init(activity.applicationContext)
    }

    /**
     * Waits at most OAID_TIMEOUT_MS for the Umeng OAID callback; a timeout is logged and the flow
     * continues.
     */
    private suspend fun awaitOaidOrTimeout() {
        // Resetting the stored OAID first means a failed or timed-out lookup leaves it empty
        // rather than stale.
        AppMkHelper.encode("OAID", "")
        try {
            withTimeout(OAID_TIMEOUT_MS) {
                suspendCancellableCoroutine<Unit> { cont ->
                    val guard = AtomicBoolean(false)
                    try {
                        UmengClient.init(
                            activity.applicationContext,
                            false,
                            GetChannelUtils.getChannel().takeIf { it.isNotBlank() } ?: "official",
                        ) { oaid ->
                            if (guard.compareAndSet(false, true)) {
                                // Blank, null or the literal text null become empty; otherwise the
                                // value is trimmed, so " abc " is stored as "abc".
                                val cleaned = if (TextUtils.isEmpty(oaid) || "null".equals(oaid, ignoreCase = true)) "" else oaid!!.trim()
                                if (cleaned.isNotEmpty()) {
                                    AppMkHelper.encode("OAID", cleaned)
                                }
                                if (cont.isActive) cont.resume(Unit)
                            }
                        }
                    } catch (e: Exception) {
                        // An exception from init resumes immediately so startup does not wait out
                        // the full timeout.
                        if (guard.compareAndSet(false, true) && cont.isActive) {
                            cont.resume(Unit)
                        }
                    }
                    // Marking the guard on cancellation stops a late callback from writing the
                    // OAID after the timeout.
                    cont.invokeOnCancellation { guard.set(true) }
                }
            }
        } catch (e: TimeoutCancellationException) {
            Log.w(TAG, "OAID timeout; continue once")
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isAvailable == true
    }

    /**
     * compareAndSet makes delivery happen at most once even if several paths reach here.
     */
    private fun deliver(result: StartupResult) {
        if (!resultDelivered.compareAndSet(false, true)) return
        onResult(result)
    }

    private companion object {
        const val TAG = "SplashCoordinator"
        const val PREFERENCES_TIMEOUT_MS = 10_000L
        const val OAID_TIMEOUT_MS = 5_000L
        const val BLACKLIST_CODE = 999
    }
}
