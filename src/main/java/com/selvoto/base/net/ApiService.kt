/*
 * Declares the backend's HTTP endpoints as suspend Retrofit calls and builds the client that
 * serves them. buildApiService takes its base URL from backendBaseUrl, adds the caller's
 * interceptor to a new OkHttpClient, and lets Gson turn each JSON body into a BaseResponse of the
 * bean. The POST calls take a ready RequestBody, so the caller does the encoding. The GET calls
 * that take a map send its entries as query parameters.
 */
package com.selvoto.base.net

import com.selvoto.base.Constants
import com.selvoto.base.bean.BaseResponse
import com.selvoto.base.bean.Bootstrap
import com.selvoto.base.bean.DeviceLogin
import com.selvoto.base.bean.GMload
import com.selvoto.base.bean.Preferences
import com.selvoto.base.bean.UserProfile
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiService {

    @GET("api/preferences")
    suspend fun getPreferences(): BaseResponse<Preferences>

    @GET("api/bootstrap")
    suspend fun getBootstrap(@QueryMap params: Map<String, String>): BaseResponse<Bootstrap>

    @GET("api/device/login")
    suspend fun getDevice(@QueryMap params: Map<String, String>): BaseResponse<DeviceLogin>

    @GET("api/user/profile")
    suspend fun getUserProfile(): BaseResponse<UserProfile>

    @POST("api/ad/gmload")
    suspend fun getGMload(@Body body: RequestBody): BaseResponse<GMload>

    @POST("api/ad/report")
    suspend fun report(@Body body: RequestBody): BaseResponse<Any>
}

/** The system property backend.url, else Constants.baseUrl, always ending in '/'. */
fun backendBaseUrl(): String {
    val url = System.getProperty("backend.url") ?: Constants.baseUrl
    // Retrofit rejects a base URL whose path doesn't end in '/', so the slash is added here when
    // it is missing.
    return if (url.endsWith("/")) url else "$url/"
}

/** A backend client whose requests go through [interceptor]. */
fun buildApiService(interceptor: Interceptor): ApiService {
    return Retrofit.Builder()
        .baseUrl(backendBaseUrl())
        .client(OkHttpClient.Builder().addInterceptor(interceptor).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
