/*
 * Wraps the TTAdSdk ad SDK in a singleton that starts it until one start succeeds and passes the
 * outcome to every caller. init checks privacy consent and AdPolicy. doInit then does one of three
 * things: it answers at once, queues the callback behind a start already running, or builds a
 * TTAdConfig and calls TTAdSdk.init and start. The config uses the asset JSON first and a built-in
 * per-network JSON otherwise. The start result reaches callers through dispatchSuccess or
 * dispatchFail, which drain the shared pending list under the object's lock. After success, a
 * delayed coroutine asks for a batch Mediation preload of six ad types, bracketed by a
 * splash-preload flag in TTMediationSplashAdManager.
 */
package com.selvoto.base.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.belrarex.wxmap.utlis.TTMediationSplashAdManager
import com.selvoto.base.Constants
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.SignUtils
import com.selvoto.base.util.UtilsApp

import java.io.IOException
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds process-wide init state, guarded by the object's own monitor. sInit and sInitializing
 * together give three states: idle, starting and ready.
 */
object TTAdManagerHolder {
    private const val TAG = "TTAdManagerHolder"

    private var sInit: Boolean = false
    private var sInitializing: Boolean = false
    /**
     * Callbacks waiting on a start already in flight. Null callbacks are stored too and skipped at
     * dispatch. The list is filled only while sInitializing is true and is emptied by either
     * dispatch method.
     */
    private val pendingInitCallbacks: MutableList<TTAdSdk.Callback?> = ArrayList()

    /**
     * Returns the SDK's manager directly, with no check that init has finished.
     */
    fun get(): TTAdManager {
        return TTAdSdk.getAdManager()
    }

    /**
     * SDK 初始化， 只有在初始化成功之后的回调中才可正常的请求广告
     * SDK init, make sure that ad could be request successfully in init callback
     */
    fun init(context: Context, callback: TTAdSdk.Callback?) {
        // The consent gate comes first, so without consent no policy check or SDK call happens and
        // the caller gets code -1.
        if (!PrivacyConsentStore.hasAgreed()) {
            AdLogger.w(TAG, "隐私协议未同意，跳过穿山甲初始化")
            callback?.fail(-1, "privacy not agreed")
            return
        }
        // Code -2 lets callers tell a runtime-policy block apart from missing consent.
        if (!AdPolicy.canInitializeAdSdk()) {
            callback?.fail(-2, "ad sdk blocked by runtime policy")
            return
        }
        doInit(context, callback)
    }

    private fun doInit(context: Context, callback: TTAdSdk.Callback?) {
        // The lock decides which caller starts the SDK. Once ready, callers get success
        // synchronously on their own thread, and while starting they only queue. The first caller
        // queues its own callback too, so dispatch answers it like the rest.
        synchronized(this@TTAdManagerHolder) {
            if (sInit) {
                callback?.success()
                return
            }
            if (sInitializing) {
                pendingInitCallbacks.add(callback)
                return
            }
            sInitializing = true
            pendingInitCallbacks.add(callback)
        }

        if (!sInit) {
            AdLogger.setDebugMode(true)
            //强烈建议在应用对应的Application#onCreate()方法中调用，避免出现content为null的异常
            TTAdSdk.init(
                context,
                buildConfig(context)
            );
            // start reports asynchronously, and its callback is the only place sInitializing is
            // cleared.
            TTAdSdk.start(object : TTAdSdk.Callback{
                override fun success() {
                    AdLogger.i(TAG, "success: SDK is ready = ${TTAdSdk.isSdkReady()}")
                    //SDK start 成功后触发 Mediation 预加载
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(500)
                        if (!AdPolicy.canShowNormalAd()) {
                            AdLogger.i(TAG, "运行态=${AdPolicy.currentMode()}，跳过普通广告批量预加载")
                            return@launch
                        }
                        val activity = UtilsApp.getTopActivity()
                        if (activity != null) {
                            mediationPreloadAds(activity)
                            AdLogger.i(TAG, "SDK start 成功后已触发 Mediation 预加载")
                        } else {
                            AdLogger.w(TAG, "SDK start 成功但无可用 Activity，跳过 Mediation 预加载")
                        }
                    }
                    //SDK 初始化成功，执行后续逻辑
                    dispatchSuccess()
                }

                // Clearing sInitializing without setting sInit means a later init call starts the
                // SDK again instead of queuing.
                override fun fail(code: Int, msg: String) {
                    dispatchFail(code, msg)
                    AdLogger.i(TAG, "fail: code = $code msg = $msg")
                }
            })
        }
    }

    /**
     * The list is copied and cleared inside the lock and callbacks run outside it. A callback that
     * calls init again therefore finds sInit true and gets success at once, instead of touching
     * the list being walked.
     */
    private fun dispatchSuccess() {
        val callbacks: List<TTAdSdk.Callback?>
        synchronized(this@TTAdManagerHolder) {
            sInit = true
            sInitializing = false
            callbacks = pendingInitCallbacks.toList()
            pendingInitCallbacks.clear()
        }
        callbacks.forEach { it?.success() }
    }

    private fun dispatchFail(code: Int, msg: String) {
        val callbacks: List<TTAdSdk.Callback?>
        synchronized(this@TTAdManagerHolder) {
            sInitializing = false
            callbacks = pendingInitCallbacks.toList()
            pendingInitCallbacks.clear()
        }
        callbacks.forEach { it?.fail(code, msg) }
    }

    /**
     * Unparseable asset text gives null, and an unreadable asset gives "{}", which parses to an
     * empty object. buildConfigWith treats both as no override and uses the local config.
     */
    private fun buildConfig(context: Context): TTAdConfig {
        // 1. 从asset中获取参数
        val configJson = loadConfigFromAssets(context)

        val json = try {
            JSONObject(configJson)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        return buildConfigWith(json, context)
    }

    private fun buildConfigWith(json: JSONObject?, context: Context): TTAdConfig {
        // 2.2 创建mediationLocalConfig，此对象主要设置的是local配置
        val mediationLocalConfig = buildLocalAdnConfig()
        val customController = buildCustomController()

        // A non-empty asset JSON replaces the built-in network table entirely; the two are never
        // merged.
        val builder = TTAdConfig.Builder()
            .appId("YOUR_APP_ID")
            .appName(Constants.appName)
            .customController(customController)
            .debug(true)
            .useMediation(true)
            .themeStatus(0)
            .supportMultiProcess(true)

        // 2.4 asset 中的配置非空时优先使用，否则使用 mediationLocalConfig
        builder.setMediationConfig(
            MediationConfig.Builder()
                .setCustomLocalConfig(if (json != null && json.length() > 0) json else mediationLocalConfig)
                .build()
        )

        return builder.build()
    }

    /**
     * The anonymous subclass overrides nothing, so every switch keeps TTCustomController's default
     * behaviour.
     */
    private fun buildCustomController(): TTCustomController {
        return object : TTCustomController() {}
    }

    /**
     * The built-in network table enables four networks, with priority 1 to 4 in insertion order.
     */
    private fun buildLocalAdnConfig(): JSONObject {
        val customLocalConfig = JSONObject()

        customLocalConfig.put("gdt", JSONObject().apply {
            put("enable", true)
            put("appId", "")
            put("appKey", "")
            put("priority", 1)
        })

        customLocalConfig.put("baidu", JSONObject().apply {
            put("enable", true)
            put("appId", "")
            put("appKey", "")
            put("priority", 2)
        })

        customLocalConfig.put("ks", JSONObject().apply {
            put("enable", true)
            put("appId", "")
            put("appKey", "")
            put("priority", 3)
        })

        customLocalConfig.put("sigmob", JSONObject().apply {
            put("enable", true)
            put("appId", "")
            put("appKey", "")
            put("priority", 4)
        })

        return customLocalConfig
    }


    /**
     * Returns the asset text decoded as UTF-8, or "{}" when the asset cannot be opened or read.
     */
    private fun loadConfigFromAssets(context: Context): String {
        return try {
            val inputStream = context.assets.open(Constants.SITE_CONFIG_FILE)
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            "{}"
        }
    }

    /**
     * Later pairs with the same key overwrite earlier ones, and caller keys named timestamp or
     * sign are replaced. The timestamp is whole seconds, for example 12345678 ms gives "12345".
     * SignUtils.signs sees the map after timestamp is added but before sign itself is inserted.
     */
    fun buildSignedParams(vararg pairs: Pair<String, String>): Map<String, String> {
        val map = hashMapOf<String, String>()
        pairs.forEach { (k, v) ->
            map[k] = v
        }
        map["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        map["sign"] = SignUtils.signs(map)
        return map
    }

    /**
     * Mediation 预加载：激励视频（7）、开屏（4）、插屏（3）、Banner（8）、信息流（1）、全屏视频（5）。
     */
    fun preloadAds(activity: Activity? = UtilsApp.getTopActivity()) {
        // The default argument is evaluated on each call, so the top activity is looked up when
        // preloadAds runs, not when the object loads.
        if (!AdPolicy.canShowNormalAd()) {
            AdLogger.i(TAG, "运行态=${AdPolicy.currentMode()}，跳过 Mediation 预加载")
            return
        }
        if (activity == null) {
            AdLogger.w(TAG, "当前没有可用 Activity，跳过 Mediation 预加载")
            return
        }
        mediationPreloadAds(activity)
    }

    internal fun mediationPreloadAds(activity: Activity) {
        // Policy is checked here as well, so the internal caller after SDK start cannot preload
        // while normal ads are blocked.
        if (!AdPolicy.canShowNormalAd()) return
        val mediationManager = TTAdSdk.getMediationManager()
        // A null manager ends the call with only a warning and leaves the splash flag untouched.
        if (mediationManager == null) {
            AdLogger.w(TAG, "MediationManager 尚未就绪，跳过 Mediation 预加载")
            return
        }
        // Each request pairs an ad type code with an empty AdSlot and a list of code IDs, in the
        // type order given by the KDoc above.
        val preloadInfoList: MutableList<IMediationPreloadRequestInfo> = ArrayList()
        //激励视频
        preloadInfoList.add(
                MediationPreloadRequestInfo(
                        7,
                        AdSlot.Builder().build(),
                        mutableListOf("YOUR_CODE_ID_1")
                )
        )
        //开屏广告
        preloadInfoList.add(
                MediationPreloadRequestInfo(
                        4,
                        AdSlot.Builder().build(),
                        mutableListOf("YOUR_CODE_ID_2")
                )
        )
        //插屏
        preloadInfoList.add(
                MediationPreloadRequestInfo(
                        3,
                        AdSlot.Builder().build(),
                        mutableListOf("YOUR_CODE_ID_2")
                )
        )
        //banner
        preloadInfoList.add(
                MediationPreloadRequestInfo(
                        8,
                        AdSlot.Builder().build(),
                        mutableListOf("YOUR_CODE_ID_3")
                )
        )
        //信息流
        preloadInfoList.add(
                MediationPreloadRequestInfo(
                        1,
                        AdSlot.Builder().build(),
                        mutableListOf("YOUR_CODE_ID_4")
                )
        )

        // 全屏视频广告
         preloadInfoList.add(
                 MediationPreloadRequestInfo(
                         5,
                         AdSlot.Builder().build(),
                         mutableListOf("YOUR_CODE_ID_5")
                 )
         )

        // Splash preloading is marked as started before the request. It is marked completed by a
        // fixed 3 s timer rather than by any preload result, so TTMediationSplashAdManager sees it
        // as in progress for 3 s whatever the outcome.
        TTMediationSplashAdManager.markMediationSplashPreloading()
        mediationManager.preload(activity, preloadInfoList, 2, 2)

        AdLogger.i(TAG, "Mediation 预加载（激励/开屏/插屏/Banner/信息流）已发起")
        Handler(Looper.getMainLooper()).postDelayed({
            TTMediationSplashAdManager.markMediationSplashPreloadCompleted()
            AdLogger.i(TAG, "Mediation 预加载标记完成（3秒后）")
        }, 3000)
    }

}
