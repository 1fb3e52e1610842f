/*
 * Adds common headers and a timestamped signature to every outgoing OkHttp request. intercept
 * builds the new request while holding the UserMKHelper monitor. buildRequest sets the token, the
 * channel and the device headers, then addSign signs GET requests through their query string and
 * other methods through a JSON body. The token and the Android ID are sent only after
 * PrivacyConsentStore reports agreement. The cached androidId and its log flag belong to each
 * interceptor instance and are shared by all requests through it.
 */
package com.selvoto.base.net

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.selvoto.base.Constants
import com.selvoto.base.ad.PrivacyConsentStore
import com.selvoto.base.ext.signObject
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.GetChannelUtils
import com.selvoto.base.util.UserMKHelper
import com.selvoto.base.util.UtilsApp
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.util.Locale

/**
 * 全局公共拦截器
 * 包含：
 * 1. Authorization
 * 2. Sign 签名
 * 3. 设备信息 Header
 * 4. 渠道无包差异处理
 */
open class PublicInterceptor : Interceptor {

    // Numbers are kept as written, so 1 is signed and sent as 1, not 1.0, and long ids stay exact.
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()

    private val TIMESTAMP_KEY = "timestamp"
    private val SIGN_KEY = "sign"

    /**
     * Seconds, not milliseconds: a clock at 12345 ms yields 12.
     */
    protected open fun currentTimestamp(): Long = System.currentTimeMillis() / 1000

    override fun intercept(chain: Interceptor.Chain): Response {
        // Built under the device login's lock, so the Authorization header and the sign read the
        // same token and sign key.
        val request = synchronized(UserMKHelper) { buildRequest(chain.request()) }
        // The network call runs after the synchronized block has ended, so UserMKHelper's monitor
        // is not held while waiting on the server.
        return chain.proceed(request)
    }

    protected open fun buildRequest(originalRequest: Request): Request {
        val builder = originalRequest.newBuilder()
        // Consent is read once here for the token; getAndroidId checks it again on its own.
        val agreed = PrivacyConsentStore.hasAgreed()
        val androidIdValue = getAndroidId(UtilsApp.app)

        // -----------------------------
        // 1. Authorization Token
        // -----------------------------
        builder.header("Accept", "application/json")
        // Without consent the token is never read, and an Authorization header already on the
        // original request is left unchanged.
        val token = if (agreed) UserMKHelper.decodeString("APP_USER_TOKEN") else ""
        if (agreed && !token.isNullOrEmpty()) {
            builder.header("Authorization", "Bearer $token")
        }

        // -----------------------------
        // 2. 渠道无包差异化处理
        // -----------------------------
        val channel = GetChannelUtils.channel ?: "website"
        // Only a null channel becomes "website"; a blank channel is sent as it is.
        builder.header("store", channel)

        // -----------------------------
        // 3. 设备信息 Header
        // -----------------------------
        builder.header("platform", "1")
        builder.header("version", getVersionCode())
        builder.header("appid", Constants.APP_ID)
        builder.header("package", UtilsApp.context.packageName)
        builder.header("release", getVersionName())
        // The same Android ID goes into both device and ssaid, and both are empty before consent.
        builder.header("device", androidIdValue)
        builder.header("model", getSystemModel())
        builder.header("User-Agent", getUserAgent())
        builder.header("ssaid", androidIdValue)
        builder.header("systemversion", getSystemVersion())
        // Gives values such as "1080*2400", or "0*0" when the display metrics cannot be read.
        builder.header("screensize", "${getScreenWidth()}*${getScreenHeight()}")
        builder.header("brand", getDeviceBrand())
        // The OAID is read from storage without a consent check.
        builder.header("oaid", AppMkHelper.decodeString("OAID"))

        val newRequest = builder.build()

        // Signing runs last, and headers never enter the sign; only query parameters or the JSON
        // body do.
        return addSign(newRequest)
    }

    /**
     * Sign 签名拦截（GET/JSON）
     */
    protected open fun addSign(request: Request): Request {

        // Every non-GET method goes to signBody, which returns the request unchanged when there is
        // no JSON body.
        return when (request.method.uppercase(Locale.getDefault())) {
            "GET" -> signGet(request)
            else -> signBody(request)
        }
    }

    /**
     * GET 请求签名
     */
    private fun signGet(request: Request): Request {

        val url = request.url
        val paramsMap = mutableMapOf<String, Any?>()

        // 1. 获取原始 query 参数
        for (i in 0 until url.querySize) {
            val key = url.queryParameterName(i)
            // An old timestamp or sign is skipped so it is not signed again; for a repeated key,
            // only its last value stays in the map.
            if(key != TIMESTAMP_KEY && key != SIGN_KEY) {
                val value = url.queryParameterValue(i)
                paramsMap[key] = value
            }
        }

        // 2. 使用 TreeMap 自动排序，添加 timestamp
        paramsMap[TIMESTAMP_KEY] = currentTimestamp()

        // Keys are in natural String order, so {b, a, timestamp} is signed as a, b, timestamp.
        val sortedParams = paramsMap.toSortedMap()
        // 3. 生成签名
        val sign = sortedParams.signObject()

        // 4. 构建新的 URL
        val newUrlBuilder = url.newBuilder()
        // 删除 timestamp 和 sign 参数
        newUrlBuilder.removeAllQueryParameters(TIMESTAMP_KEY)
        newUrlBuilder.removeAllQueryParameters(SIGN_KEY)
        // 添加新的 timestamp 和 sign
        newUrlBuilder.setQueryParameter(TIMESTAMP_KEY, paramsMap[TIMESTAMP_KEY].toString())
        newUrlBuilder.setQueryParameter(SIGN_KEY, sign)

        return request.newBuilder()
            .url(newUrlBuilder.build())
            .build()
    }

    /**
     * JSON 请求签名
     */
    private fun signBody(request: Request): Request {

        // A request without a body goes out unsigned.
        val requestBody = request.body ?: return request
        val contentType = requestBody.contentType()?.toString() ?: ""

        // 仅处理 JSON
        if (!contentType.contains("application/json"))
            // A match on the substring also accepts "application/json; charset=utf-8".
            return request

        try {

            // 1. 读取原 JSON
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val json = buffer.readUtf8()

            // Empty text, or JSON that is not an object, is treated as an empty map, so the
            // rebuilt body holds only timestamp and sign.
            val map: MutableMap<String, Any?> =
                if (json.isNotEmpty() && json.trim().startsWith("{")) {
                    gson.fromJson(json, object : TypeToken<MutableMap<String, Any?>>() {}.type)
                } else {
                    mutableMapOf()
                }

            // 2. 排序
            val sortedMap = map.toSortedMap()

            // 3. 生成签名
            val sign = sortedMap.signObject()

            // 4. 添加 timestamp + sign
            map[TIMESTAMP_KEY] = currentTimestamp()
            // Unlike GET, the sign is computed before timestamp is added, so it covers only the
            // body's own fields; any timestamp or sign already in the body is signed too and then
            // overwritten.
            map[SIGN_KEY] = sign

            // 5. 重新生成body
            val newJson = gson.toJson(map)
            // The original content type is kept, and gson writes numbers back as they were read.
            val newBody =
                newJson.toRequestBody(requestBody.contentType())

            return request.newBuilder()
                .method(request.method, newBody)
                .build()

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as malformed JSON, sends the original request unsigned.
            return request
        }
    }

    protected open fun getSystemModel(): String = Build.MODEL

    protected open fun getSystemVersion(): String = Build.VERSION.RELEASE

    protected open fun getDeviceBrand(): String = Build.BRAND

    /**
     * 首选 UtilsApp 获取版本名称；如果为空或空白，兜底读取 BuildConfig。
     */
    protected open fun getVersionName(): String {
        return try {
            // A null or blank name, or an exception, falls back to reading the name from
            // BuildConfig.
            UtilsApp.versionName?.takeIf { it.isNotBlank() } ?: getBuildConfigVersionName()
        } catch (e: Exception) {
            getBuildConfigVersionName()
        }
    }

    private fun getBuildConfigVersionName(): String {
        return try {
            // The class is looked up under the runtime package name; if it or VERSION_NAME is not
            // found, "" is returned.
            val cls = Class.forName(UtilsApp.context.packageName + ".BuildConfig")
            val field = cls.getField("VERSION_NAME")
            field.get(null)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    protected open fun getScreenWidth(): Int {
        return try {
            // Width and height each fall back to 0 on failure.
            UtilsApp.context.resources.displayMetrics.widthPixels
        } catch (e: Exception) {
            0
        }
    }

    protected open fun getScreenHeight(): Int {
        return try {
            UtilsApp.context.resources.displayMetrics.heightPixels
        } catch (e: Exception) {
            0
        }
    }

    /** 从 UtilsApp 读取 versionCode，失败时返回空字符串 */
    protected open fun getVersionCode(): String {
        return try {
            UtilsApp.versionCode ?: ""
        } catch (e: Exception) {
            ""
        }
    }


    private fun getUserAgent(): String {

        val ua = System.getProperty("http.agent") ?: ""

        val sb = StringBuilder()
        // 非打印字符和超出 ASCII 的字符需要转义
        for (c in ua.toCharArray()) {
            if (c.code > 31 && c.code < 127) {
                sb.append(c)
            } else {
                // 转为 \u0000 格式
                sb.append(String.format("\\u%04x", c.code))
            }
        }

        Log.v("User-Agent", "User-Agent: $sb")
        return sb.toString()
    }

    /**
     * The value is cached per instance and read first on later calls.
     */
    var androidId: String? = ""
    private var hasLoggedAndroidId = false

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        // Before consent this returns "" and leaves the cache untouched.
        if (!PrivacyConsentStore.hasAgreed()) return ""

        if (androidId.isNullOrEmpty()) {
            // The lookup order is the in-memory cache, then AppMkHelper storage, then
            // Settings.Secure; a value found in Settings.Secure is stored for later runs.
            androidId = AppMkHelper.decodeString("ANDROID_ID")
            if (androidId.isNullOrEmpty()) {
                androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
                if (!androidId.isNullOrEmpty()) {
                    AppMkHelper.encode("ANDROID_ID", androidId)
                } else {
                    // The fallback is kept only in memory, so a new instance queries the system
                    // again.
                    androidId = "default_value"
                }
            }
        }

        // 只在第一次调用时打印
        if (!hasLoggedAndroidId) {
            // The flag is set before logging, so each instance logs the ID only once.
            hasLoggedAndroidId = true
            Log.d(TAG, "androidId=$androidId")
        }

        return androidId!!
    }

    companion object {
        private const val TAG = "PublicInterceptor"
    }
}
