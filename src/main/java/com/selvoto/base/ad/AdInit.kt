/*
 * Gates ad SDK start-up and device login behind privacy consent. adInit checks consent and
 * AdPolicy, runs initAdManagerHolder on an IO coroutine, and hands the result to the callback on
 * the main thread. fetchBootstrapOnly sends VPN and USB state to the bootstrap endpoint, stores
 * two switches and returns three flags; any failure yields all false. startAppBusinessAfterPrivacy
 * runs device login and then the profile fetch once per process, sharing one cached Deferred under
 * a lock.
 */
package com.selvoto.base.ad

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvoto.base.ext.isUsbConnected
import com.selvoto.base.ext.isVpnActive
import com.selvoto.base.manager.UserProfileManager
import com.selvoto.base.net.ApiService
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.UserMKHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SupervisorJob keeps the scope usable if a child coroutine fails.
 */
private val appBusinessScope = CoroutineScope(SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)
private val appBusinessLock = Any()
/**
 * Set only inside startAppBusinessAfterPrivacy and never reset here, so every later call gets this
 * same Deferred, even after it has completed.
 */
private var appBusinessJob: Deferred<Unit>? = null

private val apiService: ApiService by lazy { createApiService() }

/**
 * The callback receives (success, error message). On the two early rejections it runs at once on
 * the caller's thread, not on the main thread.
 */
fun adInit(context: Context, callback: ((Boolean, String?) -> Unit)? = null) {
    if (!PrivacyConsentStore.hasAgreed()) {
        AdLogger.w(TAG, "隐私协议未同意，跳过广告 SDK 初始化")
        callback?.invoke(false, "privacy not agreed")
        return
    }
    if (!AdPolicy.canInitializeAdSdk()) {
        AdLogger.w(TAG, "运行态不允许初始化广告 SDK: ${AdPolicy.currentMode()}")
        callback?.invoke(false, "ad sdk disabled by policy")
        return
    }

    CoroutineScope(Dispatchers.IO).launch {
        try {
            val sdkResult = initAdManagerHolder(context)

            withContext(Dispatchers.Main) { callback?.invoke(sdkResult.first, sdkResult.second) }
        } catch (e: Exception) {
            Log.e(TAG, "广告初始化异常: ${e.message}", e)
            withContext(Dispatchers.Main) { callback?.invoke(false, e.message) }
        }
    }
}

/**
 * Returns (ad open, compliance splash, prevent screen capture). The same all-false triple comes
 * back for no consent, a non-zero code or any exception.
 */
suspend fun fetchBootstrapOnly(): Triple<Boolean, Boolean, Boolean> {
    if (!PrivacyConsentStore.hasAgreed()) {
        return Triple(
            first = false,
            second = false,
            third = false,
        )
    }

    val isVpn = isVpnActive()
    val isUsb = isUsbConnected()

    try {
        // 获取 bootstrap，明确传递参数类型为 Map<String, String>
        val bootstrapResponse =
            apiService
                .getBootstrap(
                    mapOf(
                        "is_vpn" to isVpn.toString(),
                        "is_usb" to isUsb.toString(),
                    ),
                )
        // Any non-zero code returns before the stored switches are touched, so earlier values stay
        // in AppMkHelper.
        if (bootstrapResponse.code != 0) {
            return Triple(
                first = false,
                second = false,
                third = false,
            )
        }

        // 安全解包，确保在解包失败时返回 false 而不是崩溃
        val isAdOpen = bootstrapResponse.data?.isAdOpen ?: false
        // A missing data object makes each flag false rather than throwing.
        val isAdComplianceSplash = bootstrapResponse.data?.adComplianceSplash ?: false
        val isPreventScreenCapture = bootstrapResponse.data?.isPreventScreenCapture ?: false

        // Only two of the three flags are persisted; the compliance splash flag is just returned.
        AppMkHelper.encode("IS_GUIYIN", isAdOpen) // 广告开关
        AppMkHelper.encode("IS_PREVENT_SCREEN_CAPTURE", isPreventScreenCapture) // 防截屏开关

        return Triple(isAdOpen, isAdComplianceSplash, isPreventScreenCapture)
    } catch (e: Exception) {
        Log.e(TAG, "bootstrap 请求失败: ${e.message}")
        return Triple(
            first = false,
            second = false,
            third = false,
        )
    }
}

/**
 * Concurrent and repeated callers all get the first Deferred. Using applicationContext keeps the
 * long-lived coroutine from holding an Activity.
 */
fun startAppBusinessAfterPrivacy(context: Context): Deferred<Unit> {
    synchronized(appBusinessLock) {
        val existingJob = appBusinessJob
        if (existingJob != null) return existingJob

        return appBusinessScope
            .async {
                runAppBusinessAfterPrivacy(context.applicationContext)
            }.also {
                appBusinessJob = it
            }
    }
}

private suspend fun runAppBusinessAfterPrivacy(context: Context) {
    // If consent is missing here, the job still completes and stays cached, so later calls to
    // startAppBusinessAfterPrivacy will not retry.
    if (!PrivacyConsentStore.hasAgreed()) return

    try {
        // The account is the cached ANDROID_ID if present. Otherwise it is read from Settings and
        // cached only when non-blank, so a blank result is looked up again on the next run.
        val androidIdFromMk = AppMkHelper.decodeString("ANDROID_ID").orEmpty()
        val account =
            if (androidIdFromMk.isNotBlank()) {
                androidIdFromMk
            } else {
                val resolvedAndroidId =
                    Settings.Secure
                        .getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                        .orEmpty()
                if (resolvedAndroidId.isNotBlank()) {
                    AppMkHelper.encode("ANDROID_ID", resolvedAndroidId)
                }
                resolvedAndroidId
            }
        if (account.isBlank()) {
            Log.w(TAG, "设备登录跳过：account unavailable after privacy consent")
            return
        }

        val publicParams = TTAdManagerHolder.buildSignedParams(
            "account" to account
        )

        val deviceResp = apiService.getDevice(publicParams)
        // A failed login stops before any token is stored and before the profile fetch.
        if (deviceResp.code != 0) {
            Log.w(TAG, "设备登录失败: ${deviceResp.msg}")
            return
        }
        // Saved under the lock that PublicInterceptor builds requests under, so no request that runs
        // meanwhile sees the token without the sign key.
        synchronized(UserMKHelper) {
            UserMKHelper.encode("APP_USER_TOKEN", deviceResp.data?.token)
            AppMkHelper.encode("APP_SIGN_KEY", deviceResp.data?.signKey)
            // The sign key is written to both stores.
            UserMKHelper.encode("APP_SIGN_KEY", deviceResp.data?.signKey)
        }

        // A profile failure is only logged and leaves the stored token and sign key in place.
        runCatching {
            val profile = apiService.getUserProfile().data
            if (profile != null) {
                UserProfileManager.setUserProfile(profile)
            }
        }.onFailure { exception ->
            Log.w(TAG, "用户资料拉取失败: ${exception.message}")
        }
    } catch (e: Exception) {
        Log.e(TAG, "设备登录异常: ${e.message}", e)
    }
}

/**
 * Bridges the SDK callback to a suspend result. On success it always resumes with (true, null),
 * whether or not the SDK became ready within the wait.
 */
@Suppress("DEPRECATION")
suspend fun initAdManagerHolder(context: Context): Pair<Boolean, String?> =
    suspendCoroutine { continuation ->
        TTAdManagerHolder.init(
            context,
            object : TTAdSdk.Callback {
                override fun success() {
                    // The up-to-3-second wait runs on its own thread rather than inside the SDK's
                    // success callback.
                    Thread {
                        // 最多等待 3 秒 SDK 就绪；无论是否就绪都按初始化成功继续
                        val sdkReady = waitForSdkReady(3000L)
                        if (sdkReady) {
                            AdLogger.i(TAG, "SDK 完全就绪（isSdkReady=true），允许加载广告")
                        } else {
                            AdLogger.w(TAG, "SDK 等待超时（isSdkReady 仍为 false），仍尝试加载广告")
                        }
                        continuation.resume(Pair(true, null))
                    }.start()
                }

                override fun fail(code: Int, msg: String?) {
                    // For example, code 4000 with a null msg gives "4000: null".
                    val errorMsg = "$code: $msg"
                    continuation.resume(Pair(false, errorMsg))
                }
            },
        )
    }

/**
 * 等待 SDK 完全就绪（isSdkReady() 返回 true）
 */
internal fun waitForSdkReady(maxWaitMs: Long = 3000L): Boolean {
    // Polls every 200 ms, so a 3000 ms limit allows about 15 checks. An interrupted sleep returns
    // false at once.
    val startTime = System.currentTimeMillis()
    while (System.currentTimeMillis() - startTime < maxWaitMs) {
        if (TTAdSdk.isSdkReady()) {
            return true
        }
        try {
            Thread.sleep(200)
        } catch (_: InterruptedException) {
            return false
        }
    }
    // This final check catches readiness that arrived during the last sleep.
    return TTAdSdk.isSdkReady() // 超时后返回最终状态
}

private const val TAG = "AdInit"
