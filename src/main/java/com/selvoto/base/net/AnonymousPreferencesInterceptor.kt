package com.selvoto.base.net

import com.selvoto.base.Constants
import com.selvoto.base.util.GetChannelUtils
import com.selvoto.base.util.UtilsApp
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends only the lightweight headers: appid, store, release, version and platform.
 */
private class AnonymousPreferencesInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any same-named header the caller set. Reading UtilsApp cannot fail the
        // request: any exception leaves release or version empty.
        val request = chain.request().newBuilder()
            .header("appid", Constants.APP_ID)
            .header("store", GetChannelUtils.channel.orEmpty().ifBlank { "official" })
            .header("release", versionName())
            .header("version", versionCode())
            .header("platform", "1")
            .build()
        return chain.proceed(request)
    }

    private fun versionName(): String {
        // A blank version name is sent as an empty header.
        return runCatching { UtilsApp.versionName.orEmpty().ifBlank { "" } }.getOrDefault("")
    }

    private fun versionCode(): String {
        return runCatching { UtilsApp.versionCode.toString() }.getOrDefault("")
    }
}

/**
 * Client for the requests made before consent: only the lightweight headers, no token, no sign.
 */
object AnonymousRetrofitClient {
    val apiService: ApiService by lazy { buildApiService(AnonymousPreferencesInterceptor()) }
}
