/*
 * Fetches ad slot IDs (aid) plus a tid and a rulesIds list from the getGMload endpoint, and caches
 * them for activity-scoped callers. There are two caches: the in-memory preparedAdMap, which one
 * response fills for every known ad type, and a persisted type-to-aid map stored through
 * AppMkHelper, which the bulk login fetch fills. With the local-ID flag on, the consume and
 * prepare entry points read the persisted aid, refilling it once when it is blank, and consume
 * then asks the server only for a tid. preparingAdMap acts as a per-type in-flight marker, and
 * preparingCallbacksMap queues waiters until the running prepare request ends.
 */
package com.selvoto.base.ad

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.selvoto.base.Constants
import com.selvoto.base.bean.GMload
import com.selvoto.base.net.ApiService
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.UtilsApp
import java.util.concurrent.ConcurrentHashMap
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "AdNetExt"
private const val LOCAL_AD_IDS_KEY = "LOCAL_AD_IDS"

/**
 * These two constant flags pick the branch taken by consume and prepare; with the local-ID flag
 * true, the later preparedAdMap branches of those two functions are not reached.
 */
private const val ENABLE_UNIFIED_AD_ID_CACHE = true
private const val ENABLE_LOCAL_AD_ID_WITH_REMOTE_TID = true

/**
 * The ApiService is built on first use by any request path, not when the file loads.
 */
private val netApiService: ApiService by lazy { createApiService() }

/**
 * Keyed by ad type; cachePreparedAdFromResponse writes all types from one response at once, and a
 * rules block clears all of them together.
 */
private val preparedAdMap = ConcurrentHashMap<String, PreparedAdInfo>()
/**
 * Per-type in-flight marker: whoever wins putIfAbsent starts the request, and that request's
 * finally removes the marker.
 */
private val preparingAdMap = ConcurrentHashMap<String, Boolean>()
/**
 * Waiters of an in-flight prepareAdId per type; each list is locked because callers add while the
 * request coroutine drains it.
 */
private val preparingCallbacksMap = ConcurrentHashMap<String, MutableList<(PreparedAdInfo) -> Unit>>()
/**
 * Types written from every response; a type whose resolved aid is blank is skipped.
 */
private val allAdTypes = listOf(
        Constants.GM_JL,
        Constants.GM_CP,
        Constants.GM_XXL,
        Constants.GM_KP,
        Constants.GM_Banner
)

// Prepared entries are always treated as usable.
private fun isValid(info: PreparedAdInfo): Boolean {
    return true
}

/**
 * The list is a plain MutableList, so adds are done under its own monitor to match the snapshot
 * taken in dispatchPreparingCallbacks.
 */
private fun addPreparingCallback(adType: String, callback: (PreparedAdInfo) -> Unit) {
    val callbackList = preparingCallbacksMap.getOrPut(adType) { mutableListOf() }
    synchronized(callbackList) {
        callbackList.add(callback)
    }
}

/**
 * Removing the list first means a callback registered after this point lands in a new list that
 * this dispatch will not invoke; the snapshot is called outside the lock.
 */
private fun dispatchPreparingCallbacks(adType: String, prepared: PreparedAdInfo) {
    val callbackList = preparingCallbacksMap.remove(adType) ?: return
    val callbacks = synchronized(callbackList) {
        callbackList.toList()
    }
    callbacks.forEach { it(prepared) }
}

/**
 * Dropped waiters are never invoked, so their onPrepared simply never runs.
 */
private fun clearPreparingCallbacks(adType: String) {
    preparingCallbacksMap.remove(adType)
}

/**
 * Any non-empty list counts as a block; the IDs themselves are not inspected.
 */
private fun isBlockedByRules(rulesIds: List<String>): Boolean {
    return rulesIds.isNotEmpty()
}

/**
 * Per-type aid wins, else the shared aid: with aids = {GM_KP: "a1"} and aid = "a0", GM_KP gives
 * "a1" and GM_CP gives "a0"; a null map or a blank per-type value also falls back to "a0".
 */
private fun resolvedAid(gmload: GMload, adType: String): String {
    return gmload.aids?.get(adType).orEmpty().ifBlank { gmload.aid }
}

/**
 * Returns the cached entry for adType, or, when that type's aid resolved blank, a fresh uncached
 * entry with a blank aid.
 */
private fun cachePreparedAdFromResponse(adType: String, gmload: GMload, reason: String): PreparedAdInfo {
    var currentType: PreparedAdInfo? = null
    allAdTypes.forEach { type ->
        val aid = resolvedAid(gmload, type)
        // A skipped type keeps whatever entry it already had in preparedAdMap.
        if (aid.isBlank()) return@forEach
        val prepared = PreparedAdInfo(
                aid = aid,
                tid = gmload.tid,
                rulesIds = gmload.rulesIds
        )
        preparedAdMap[type] = prepared
        if (type == adType) {
            currentType = prepared
        }
        Log.d(TAG, "[$type] 缓存统一广告位: aid=$aid, tid=${gmload.tid}, reason=$reason")
    }
    return currentType ?: PreparedAdInfo(
            aid = resolvedAid(gmload, adType),
            tid = gmload.tid,
            rulesIds = gmload.rulesIds
    )
}

/**
 * Every type's entry is removed, not only adType's.
 */
private fun clearPreparedAdByRules(adType: String, rulesIds: List<String>) {
    allAdTypes.forEach { preparedAdMap.remove(it) }
    Log.d(TAG, "统一广告位被 rulesIds 拦截: rulesIds=${rulesIds}")
}


/**
 * Returns false for any code but 999; for 999 it finishes all activities on the main thread and
 * ends the process, so it never actually returns true.
 */
private suspend fun handleBlacklistIfNeeded(code: Int): Boolean {
    if (code != 999) {
        return false
    }
    withContext(Dispatchers.Main) {
        UtilsApp.finishAll()
    }
    android.os.Process.killProcess(android.os.Process.myPid())
    exitProcess(0)
}

/** 预取广告位。 */
fun FragmentActivity.prefetchAdId(adType: String, reason: String = "预加载") {
    // Only this type's cache entry and in-flight marker are dropped; removing the marker lets a
    // later call start a new request even while an old one is still running.
    if (!AdPolicy.canShowNormalAd()) {
        preparedAdMap.remove(adType)
        preparingAdMap.remove(adType)
        return
    }
    if (ENABLE_UNIFIED_AD_ID_CACHE) {
        val existing = preparedAdMap[adType]
        if (existing != null && isValid(existing)) {
            Log.d(TAG, "[$adType] 已有可用预加载广告位，跳过重复预取 reason=$reason")
            return
        }
        if (existing != null) {
            preparedAdMap.remove(adType)
            Log.d(TAG, "[$adType] 预加载广告位已过期，重新预取 reason=$reason")
        }
    }
    // A second prefetch for the same type returns here while the first is still running.
    if (preparingAdMap.putIfAbsent(adType, true) != null) {
        Log.d(TAG, "[$adType] 广告位正在预取中，忽略重复请求 reason=$reason")
        return
    }

    // Runs in the activity's lifecycleScope, so it is cancelled when the activity is destroyed;
    // the finally block still clears the marker.
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 开始预取广告位 reason=$reason")
            val bodys = basePostBodys().apply {
                set("class", adType)
                set("channel", Constants.Channel)
                set("type", Constants.Type)
                set("rid", "2")
            }
            val response = netApiService.getGMload(bodys.toAdRequestBody())
            if (handleBlacklistIfNeeded(response.code)) return@launch
            if (response.code == 0) {
                // The result is only cached or logged; prefetch has no callback for success or
                // failure.
                response.data?.let { data ->
                    if (isBlockedByRules(data.rulesIds)) {
                        clearPreparedAdByRules(adType, data.rulesIds)
                        Log.d(TAG, "[$adType] prefetch blocked by rulesIds=${data.rulesIds}")
                    } else {
                        val prepared = cachePreparedAdFromResponse(adType, data, reason)
                        Log.d(TAG, "[$adType] 预取广告位成功: aid=${prepared.aid}, tid=${prepared.tid}, reason=$reason")
                    }
                } ?: Log.w(TAG, "[$adType] 预取广告位失败: data 为空, reason=$reason")
            } else {
                Log.w(TAG, "[$adType] 预取广告位失败: ${response.msg}, reason=$reason")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 预取广告位异常: ${e.message}, reason=$reason")
        } finally {
            preparingAdMap.remove(adType)
        }
    }
}

/** 消费预取广告位。 */
fun FragmentActivity.consumePreparedAdIdAndRun(
    adType: String,
    onSuccess: (String, String, List<String>) -> Unit,
    onFail: ((Int, String) -> Unit)? = null,
    allowClaimedComplianceSplash: Boolean = false
) {
    // With the claimed-splash flag, only GM_KP can pass, and only when the policy allows a claimed
    // compliance splash; for example, adType GM_CP with the flag set is blocked with -3.
    val blocked = if (allowClaimedComplianceSplash) {
        adType != Constants.GM_KP || !AdPolicy.canShowClaimedComplianceSplash()
    } else {
        !AdPolicy.canShowNormalAd()
    }
    if (blocked) {
        onFail?.invoke(-3, "ad blocked by runtime policy: ${AdPolicy.currentMode()}")
        return
    }
    if (ENABLE_LOCAL_AD_ID_WITH_REMOTE_TID) {
        val localAdId = getLocalAdId(adType)
        if (localAdId.isBlank()) {
            // The bulk refill returns early whenever canShowNormalAd is false, so this path
            // fetches directly and keeps the flag.
            if (allowClaimedComplianceSplash) {
                fetchAdIdAndRun(adType, onSuccess, onFail, true)
                return
            }
            Log.w(TAG, "[$adType] 本地广告位为空，先补拉全量广告位")
            // The refill runs once and the store is read again; if it is still blank, the caller
            // gets -2.
            lifecycleScope.launch {
                preloadAllAdIdsAfterLogin()
                val refreshedAdId = getLocalAdId(adType)
                if (refreshedAdId.isBlank()) {
                    Log.w(TAG, "[$adType] 补拉后本地广告位仍为空，无法展示")
                    onFail?.invoke(-2, "本地广告ID为空: $adType")
                } else {
                    requestCurrentTidAndRun(adType, refreshedAdId, onSuccess, onFail)
                }
            }
            return
        }
        // The local aid is used as is; only the tid and rules come from the network.
        requestCurrentTidAndRun(
                adType = adType,
                localAid = localAdId,
                onSuccess = onSuccess,
                onFail = onFail
        )
        return
    }
    // remove makes each cached entry single-use; a hit serves the caller at once and then fires a
    // background request.
    val existing = if (ENABLE_UNIFIED_AD_ID_CACHE) preparedAdMap.remove(adType) else null
    if (existing != null && isValid(existing)) {
        onSuccess(existing.aid, existing.tid, existing.rulesIds)
        requestAdIdInBackground(adType, "消费预加载广告位-$adType")
        return
    }
    fetchAdIdAndRun(adType, onSuccess, onFail, allowClaimedComplianceSplash)
}

/** 直接拉广告位。 */
fun FragmentActivity.fetchAdIdAndRun(
    adType: String,
    onSuccess: (String, String, List<String>) -> Unit,
    onFail: ((Int, String) -> Unit)? = null,
    allowClaimedComplianceSplash: Boolean = false
) {
    val blocked = if (allowClaimedComplianceSplash) {
        adType != Constants.GM_KP || !AdPolicy.canShowClaimedComplianceSplash()
    } else {
        !AdPolicy.canShowNormalAd()
    }
    if (blocked) {
        onFail?.invoke(-3, "ad blocked by runtime policy: ${AdPolicy.currentMode()}")
        return
    }
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 开始请求广告ID...")
            val bodys = basePostBodys().apply {
                set("class", adType)
                set("channel", Constants.Channel)
                set("type", Constants.Type)
                set("rid", "2")
            }
            val response = netApiService.getGMload(bodys.toAdRequestBody())
            if (handleBlacklistIfNeeded(response.code)) return@launch
            // Failure codes: -3 policy or rules block, -2 blank aid, -1 null data or exception,
            // otherwise the server's own code.
            if (response.code == 0) {
                response.data?.let { data ->
                    val aid = resolvedAid(data, adType)
                    Log.d(TAG, "[$adType] 广告ID获取成功: aid=$aid, tid=${data.tid}, rulesCount=${data.rulesIds.size}")
                    when {
                        // Rules are checked before the aid, so a blocked response reports -3 even
                        // when its aid is blank.
                        isBlockedByRules(data.rulesIds) -> {
                            clearPreparedAdByRules(adType, data.rulesIds)
                            Log.d(TAG, "[$adType] fetch blocked by rulesIds=${data.rulesIds}")
                            onFail?.invoke(-3, "ad blocked by rulesIds")
                        }
                        aid.isBlank() -> onFail?.invoke(-2, "广告ID为空")
                        else -> {
                            // As a side effect, the response also fills the prepared cache for
                            // every type.
                            cachePreparedAdFromResponse(adType, data, "fetch:$adType")
                            onSuccess(aid, data.tid, data.rulesIds)
                        }
                    }
                } ?: run {
                    Log.w(TAG, "[$adType] 广告ID接口返回数据为空")
                    onFail?.invoke(-1, "广告ID接口返回数据为空")
                }
            } else {
                Log.w(TAG, "[$adType] 广告ID接口返回失败: ${response.msg}")
                onFail?.invoke(response.code, response.msg ?: "广告ID接口返回失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 广告ID请求异常: ${e.message}")
            // Falls back to a fixed text when the exception has no message.
            onFail?.invoke(-1, e.message ?: "广告ID请求异常")
        }
    }
}

/** 本地缓存。 */
private fun saveLocalAdIds(aids: Map<String, String>) {
    // Writes the whole map under one key, replacing the previous one.
    AppMkHelper.saveBean(LOCAL_AD_IDS_KEY, aids)
}

private fun loadLocalAdIds(): Map<String, String> {
    // The TypeToken keeps the generic Map type so deserialization yields Map<String, String>; a
    // missing value becomes an empty map.
    val type = object : TypeToken<Map<String, String>>() {}.type
    return AppMkHelper.loadBean<Map<String, String>>(
        LOCAL_AD_IDS_KEY,
        type
    ) ?: emptyMap()
}

/**
 * Empty string when nothing is saved or the type has no entry.
 */
private fun getLocalAdId(adType: String): String {
    return loadLocalAdIds()[adType].orEmpty()
}

/** 登录后同步全量广告位到本地。 */
suspend fun preloadAllAdIdsAfterLogin() {
    if (!AdPolicy.canShowNormalAd()) {
        Log.d(TAG, "运行态=${AdPolicy.currentMode()}，跳过普通广告位批量预取")
        return
    }
    try {
        Log.d(TAG, "登录后开始拉取全量广告位")
        // Unlike the per-type requests, this body has no class field, and only the aids map of the
        // response is used.
        val bodys = basePostBodys().apply {
            set("rid", "2")
            set("channel", Constants.Channel)
            set("type", Constants.Type)
        }
        val response = netApiService.getGMload(bodys.toAdRequestBody())
        if (handleBlacklistIfNeeded(response.code)) return
        if (response.code == 0) {
            val aids = response.data?.aids.orEmpty()
            // Blank aids are dropped; if none remain, the stored map is left untouched.
            val filteredLocalAdIds = aids.filterValues { it.isNotBlank() }
            if (filteredLocalAdIds.isNotEmpty()) {
                // Replaces the stored map, so types absent from this response are no longer
                // stored.
                saveLocalAdIds(filteredLocalAdIds)
                Log.d(TAG, "登录后全量广告位保存成功: keys=${filteredLocalAdIds.keys}")
                return
            }
            Log.w(TAG, "登录后全量广告位为空")
        } else {
            Log.w(TAG, "登录后全量广告位请求失败: ${response.msg}")
        }
    } catch (e: Exception) {
        Log.e(TAG, "登录后全量广告位请求异常: ${e.message}")
    }
}

/** 合规开屏广告位预取。 */
suspend fun preloadComplianceSplashAdIdAfterLogin() {
    // Runs only while the policy mode is COMPLIANCE_SPLASH_PENDING.
    if (AdPolicy.currentMode() != AdPolicy.Mode.COMPLIANCE_SPLASH_PENDING) return
    try {
        val bodys = basePostBodys().apply {
            set("rid", "2")
            set("channel", Constants.Channel)
            set("type", Constants.Type)
        }
        val response = netApiService.getGMload(bodys.toAdRequestBody())
        if (handleBlacklistIfNeeded(response.code)) return
        if (response.code == 0) {
            val complianceSplashAid = response.data?.aids?.get(Constants.GM_KP).orEmpty()
            if (complianceSplashAid.isNotBlank()) {
                // Merges into the stored map so only the GM_KP entry changes and other types keep
                // their aids.
                val currentAidMap = loadLocalAdIds().toMutableMap()
                currentAidMap[Constants.GM_KP] = complianceSplashAid
                saveLocalAdIds(currentAidMap)
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "合规开屏广告位请求异常: ${e.message}")
    }
}

/** 公共执行函数。 */
private fun FragmentActivity.requestCurrentTidAndRun(
    adType: String,
    localAid: String,
    onSuccess: (String, String, List<String>) -> Unit,
    onFail: ((Int, String) -> Unit)? = null
) {
    // Always ends in onSuccess with the local aid: an API failure or exception gives an empty tid
    // and empty rules, and onFail is never called here.
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 本地aid命中，开始请求当前tid aid=$localAid")
            val bodys = basePostBodys().apply {
                set("class", adType)
                set("channel", Constants.Channel)
                set("type", Constants.Type)
                set("rid", "2")
            }
            val response = netApiService.getGMload(bodys.toAdRequestBody())
            if (handleBlacklistIfNeeded(response.code)) return@launch
            if (response.code == 0) {
                val data = response.data
                val rulesIds = data?.rulesIds.orEmpty()
                val tid = data?.tid.orEmpty()
                // Non-empty rules are only logged here; unlike the fetch and prepare paths, they
                // do not block the ad.
                if (isBlockedByRules(rulesIds)) {
                    Log.e("TID_TRACE", "where=tid_request_rules_ignored, adType=$adType, localAid=$localAid, tid=$tid, rulesIds=$rulesIds")
                }
                Log.e("TID_TRACE", "where=tid_request_success, adType=$adType, localAid=$localAid, tid=$tid, rulesCount=${rulesIds.size}")
                onSuccess(localAid, tid, rulesIds)
            } else {
                Log.e(
                        "TID_TRACE",
                        "where=tid_request_api_failed_continue, adType=$adType, localAid=$localAid, code=${response.code}, msg=${response.msg}"
                )
                onSuccess(localAid, "", emptyList())
            }
        } catch (e: Exception) {
            Log.e(
                    "TID_TRACE",
                    "where=tid_request_exception_continue, adType=$adType, localAid=$localAid, message=${e.message}"
            )
            onSuccess(localAid, "", emptyList())
        }
    }
}

/**
 * The response is not read, so neither cache changes, and code 999 is not handled on this path.
 */
private fun FragmentActivity.requestAdIdInBackground(adType: String, reason: String) {
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 后台请求广告ID reason=$reason")
            val bodys = basePostBodys().apply {
                set("class", adType)
                set("channel", Constants.Channel)
                set("type", Constants.Type)
                set("rid", "2")
            }
            netApiService.getGMload(bodys.toAdRequestBody())
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 后台广告ID请求异常: ${e.message}, reason=$reason")
        }
    }
}

/**
 * Adapter over the three-argument overload that drops the rulesIds list.
 */
fun FragmentActivity.prepareAdId(
    adType: String,
    reason: String = "准备广告位",
    onPrepared: (String, String) -> Unit
) {
    prepareAdId(adType, reason) { aid, tid, _ ->
        onPrepared(aid, tid)
    }
}

/** 上层入口。 */
fun FragmentActivity.prepareAdId(
    adType: String,
    reason: String = "准备广告位",
    onPrepared: (String, String, List<String>) -> Unit
) {
    // When blocked by policy it returns without calling onPrepared.
    if (!AdPolicy.canShowNormalAd()) {
        return
    }
    if (ENABLE_LOCAL_AD_ID_WITH_REMOTE_TID) {
        val localAdId = getLocalAdId(adType)
        if (localAdId.isNotBlank()) {
            Log.d(TAG, "[$adType] 本地广告位命中，直接用于预加载 aid=$localAdId, reason=$reason")
            // The local path reports an empty tid and empty rules; consumePreparedAdIdAndRun is
            // the path that requests a tid.
            onPrepared(localAdId, "", emptyList())
            return
        }
        Log.w(TAG, "[$adType] 本地广告位为空，先补拉全量广告位 reason=$reason")
        lifecycleScope.launch {
            preloadAllAdIdsAfterLogin()
            val refreshedAdId = getLocalAdId(adType)
            if (refreshedAdId.isNotBlank()) {
                Log.d(TAG, "[$adType] 补拉后本地广告位命中，直接用于预加载 aid=$refreshedAdId, reason=$reason")
                onPrepared(refreshedAdId, "", emptyList())
            } else {
                Log.w(TAG, "[$adType] 补拉后本地广告位仍为空，跳过预加载 reason=$reason")
            }
        }
        return
    }
    // Reached only when the local-ID flag is off.
    val existing = preparedAdMap[adType]
    if (existing != null && isValid(existing)) {
        Log.d(TAG, "[$adType] 命中预加载广告位，直接准备 reason=$reason")
        onPrepared(existing.aid, existing.tid, existing.rulesIds)
        return
    }

    if (existing != null) {
        preparedAdMap.remove(adType)
    }

    // The callback is registered before claiming the marker so the caller that starts the request
    // is also among the waiters it dispatches to.
    addPreparingCallback(adType) { preparedInfo ->
        onPrepared(preparedInfo.aid, preparedInfo.tid, preparedInfo.rulesIds)
    }
    // Only the first caller launches a request; later callers just wait in the callback list.
    if (preparingAdMap.putIfAbsent(adType, true) == null) {
        lifecycleScope.launch {
            try {
                Log.d(TAG, "[$adType] 开始准备广告位 reason=$reason")
                val bodys = basePostBodys().apply {
                    set("class", adType)
                    set("channel", Constants.Channel)
                    set("type", Constants.Type)
                    set("rid", "2")
                }
                val response = netApiService.getGMload(bodys.toAdRequestBody())
                if (handleBlacklistIfNeeded(response.code)) return@launch
                if (response.code == 0) {
                    response.data?.let { data ->
                        if (isBlockedByRules(data.rulesIds)) {
                            // On a rules block, waiters are dropped and never called.
                            clearPreparedAdByRules(adType, data.rulesIds)
                            clearPreparingCallbacks(adType)
                            Log.d(TAG, "[$adType] prepare blocked by rulesIds=${data.rulesIds}")
                        } else {
                            // If adType's aid resolved blank, waiters still receive the uncached
                            // entry with that blank aid.
                            val prepared = cachePreparedAdFromResponse(adType, data, reason)
                            Log.d(TAG, "[$adType] 准备广告位成功: aid=${prepared.aid}, tid=${prepared.tid}, reason=$reason")
                            dispatchPreparingCallbacks(adType, prepared)
                        }
                    } ?: Log.w(TAG, "[$adType] 准备广告位失败: data 为空, reason=$reason")
                } else {
                    Log.w(TAG, "[$adType] 准备广告位失败: ${response.msg}, reason=$reason")
                }
            } catch (e: Exception) {
                Log.e(TAG, "[$adType] 准备广告位异常: ${e.message}, reason=$reason")
            } finally {
                preparingAdMap.remove(adType)
                // After any failure, null data, or block, nothing is cached for adType, so the
                // leftover waiters are discarded; on success the list was already removed by
                // dispatch.
                if (preparedAdMap[adType] == null) {
                    clearPreparingCallbacks(adType)
                }
            }
        }
    } else {
        Log.d(TAG, "[$adType] 广告位正在准备中，等待现有请求完成 reason=$reason")
    }
}
