/*
 * Helpers for ad requests and for reports of ad events to the backend: a shared base for request
 * bodies, JSON encoding, and show, click and error reports. All three report functions go through
 * report(), which adds the event, class and extra fields to the base body. It posts the body from
 * the page's coroutine scope through one lazily built ApiService. Failures are logged and never
 * thrown to the caller.
 */
package com.selvoto.base.ad

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.google.gson.Gson
import com.selvoto.base.Constants
import com.selvoto.base.net.ApiService
import com.selvoto.base.net.PublicInterceptor
import com.selvoto.base.net.buildApiService
import com.selvoto.base.util.UtilsApp
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private const val TAG = "AdRequestExt"

/**
 * Built on the first report and reused by every later report.
 */
private val reportApiService: ApiService by lazy { createApiService() }

/** Backend client whose requests carry the device headers, the token and the sign. */
fun createApiService(): ApiService = buildApiService(PublicInterceptor())

/** The fields every ad request body starts with. */
fun basePostBodys(): MutableMap<String, Any?> {
    // A fresh mutable map on each call, so callers can add fields without touching other bodies.
    return mutableMapOf(
        "appid" to Constants.APP_ID,
        "package" to UtilsApp.context.packageName,
    )
}

fun Map<String, Any?>.toAdRequestBody(): RequestBody {
    // A new Gson on each call; by Gson's defaults, null values are left out of the JSON.
    return Gson().toJson(this).toRequestBody("application/json; charset=utf-8".toMediaType())
}

fun reportShowed(activity: FragmentActivity, tid: String, ecpmInfo: MediationAdEcpmInfo?, adType: String) {
    // A null ecpmInfo sends empty ecpm and sdk strings rather than skipping the report.
    report(activity, "show", adType, "tid" to tid, "ecpm" to ecpmInfo?.ecpm.orEmpty(), "sdk" to ecpmInfo?.sdkName.orEmpty())
}

fun reportClicked(activity: FragmentActivity, tid: String, ecpmInfo: MediationAdEcpmInfo?, adType: String) {
    report(activity, "click", adType, "tid" to tid, "ecpm" to ecpmInfo?.ecpm.orEmpty(), "sdk" to ecpmInfo?.sdkName.orEmpty())
}

fun reportError(activity: FragmentActivity, message: String, code: Int, adType: String) {
    report(activity, "error", adType, "code" to code.toString(), "message" to message)
}

private fun report(activity: FragmentActivity, event: String, adType: String, vararg fields: Pair<String, String>) {
    val body = basePostBodys().apply {
        set("event", event)
        set("class", adType)
        // Added after event and class, so an extra field named event or class would overwrite
        // them.
        fields.forEach { (key, value) -> set(key, value) }
    }
    // Tied to the page: a report still in flight when the page is destroyed is dropped.
    activity.lifecycleScope.launch {
        try {
            val response = reportApiService.report(body.toAdRequestBody())
            // A non-zero code is only logged; nothing is retried.
            if (response.code != 0) {
                Log.w(TAG, "上报失败 event=$event class=$adType code=${response.code} msg=${response.msg}")
            }
        } catch (e: Exception) {
            // Network and parsing errors are caught and logged, so a report never crashes the
            // page.
            Log.w(TAG, "上报异常 event=$event class=$adType: ${e.message}")
        }
    }
}

/** Passes the shield rules to the mediation slot; an empty list leaves the builder as it is. */
fun MediationAdSlot.Builder.addShieldRulesIds(rulesIds: List<String>): MediationAdSlot.Builder {
    if (rulesIds.isNotEmpty()) {
        setExtraObject("shield_rules_ids", rulesIds.joinToString(","))
    }
    return this
}
