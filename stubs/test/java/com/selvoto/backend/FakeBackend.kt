// Replacement for the app's backend server (Constants.baseUrl), test scope only: an in-process HTTP server on
// 127.0.0.1 serving the endpoints of com.selvoto.base.net.ApiService, with config-driven flags, a blacklist,
// device login, profiles, ad ids, recorded ad reports and its own check of the app's request signature.
package com.selvoto.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every answer is `{code, msg, data}`; code 0 is success, 999 the blacklist, 1001 a sign mismatch,
 * 401 an unknown token. Set the config fields at any time: they are read on every request.
 */
class FakeBackend {

    /** api/preferences: privacy (null leaves the key out) and is_debug. */
    @Volatile var privacy: Boolean? = true
    @Volatile var isDebug: Boolean = false

    /** api/bootstrap flags. */
    @Volatile var isAdOpen: Boolean = false
    @Volatile var adComplianceSplash: Boolean = false
    @Volatile var isPreventScreenCapture: Boolean = false

    /** When true, every endpoint answers code 999. */
    @Volatile var blacklist: Boolean = false

    /** api/ad/gmload: shield rules, and the ad id per ad type ("10000".."10004"). */
    @Volatile var rulesIds: List<String> = emptyList()
    @Volatile var aids: Map<String, String> =
        listOf("10000", "10001", "10002", "10003", "10004").associateWith { "fake_aid_$it" }

    /** Bodies received on api/ad/report (with their sign and timestamp). */
    val reports: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /** Paths of all requests in order, without the leading '/', e.g. "api/device/login". */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** Requests refused because their sign did not match. */
    @Volatile var signFailures: Int = 0
        private set

    private class Account(val name: String, val userId: String, val token: String, val signKey: String)

    private val accountsByName = ConcurrentHashMap<String, Account>()
    private val accountsByToken = ConcurrentHashMap<String, Account>()
    /** Reads numbers as the client wrote them, since the sign covers their text. */
    private val gson: Gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()
    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type

    /** Starts on a free loopback port and returns the base URL "http://127.0.0.1:PORT/". */
    fun start(): String {
        val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        httpServer.createContext("/") { exchange -> handle(exchange) }
        httpServer.start()
        return "http://127.0.0.1:${httpServer.address.port}/"
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.trimStart('/')
            requests.add(path)
            val query = parseQuery(exchange.requestURI.rawQuery)
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body: Map<String, Any?> =
                if (text.trim().startsWith("{")) gson.fromJson(text, mapType) else emptyMap()
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            answer(exchange.requestMethod, path, query, body, token)
        } catch (e: Exception) {
            result(500, "server error: ${e.message}")
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        exchange.close()
    }

    private fun answer(
        method: String,
        path: String,
        query: Map<String, String>,
        body: Map<String, Any?>,
        token: String?,
    ): Map<String, Any?> {
        if (blacklist) return result(999, "blacklisted")
        if (path != "api/preferences" && !signMatches(method, query, body, token)) {
            signFailures++
            return result(1001, "sign error")
        }
        return when (path) {
            "api/preferences" -> ok(mapOf("privacy" to privacy, "is_debug" to isDebug))
            "api/bootstrap" -> ok(
                mapOf(
                    "is_ad_open" to isAdOpen,
                    "ad_compliance_splash" to adComplianceSplash,
                    "is_prevent_screen_capture" to isPreventScreenCapture,
                )
            )
            "api/device/login" -> {
                val name = query["account"].orEmpty()
                if (name.isBlank()) return result(400, "account required")
                val account = login(name)
                ok(mapOf("token" to account.token, "sign_key" to account.signKey))
            }
            "api/user/profile" -> {
                val account = token?.let { accountsByToken[it] } ?: return result(401, "unauthorized")
                ok(mapOf("user_id" to account.userId, "username" to "用户" + account.name.takeLast(4)))
            }
            "api/ad/gmload" -> {
                val aid = body["class"]?.toString()?.let { aids[it] }.orEmpty()
                // A fresh tracking id for every request.
                ok(mapOf("aid" to aid, "aids" to aids, "tid" to UUID.randomUUID().toString(), "rulesIds" to rulesIds))
            }
            "api/ad/report" -> {
                reports.add(body)
                ok(null)
            }
            else -> result(404, "not found")
        }
    }

    /** The same account always gets the same token and sign key. */
    @Synchronized
    private fun login(name: String): Account {
        accountsByName[name]?.let { return it }
        val account = Account(
            name = name,
            userId = (accountsByName.size + 1).toString(),
            token = UUID.randomUUID().toString().replace("-", ""),
            signKey = UUID.randomUUID().toString().replace("-", ""),
        )
        accountsByName[name] = account
        accountsByToken[account.token] = account
        return account
    }

    /**
     * GET: every query parameter but "sign" (the app signs its timestamp too). POST JSON: the body
     * as Gson parsed it, minus "sign" and "timestamp" (the app adds both after signing).
     */
    private fun signMatches(method: String, query: Map<String, String>, body: Map<String, Any?>, token: String?): Boolean {
        return if (method.equals("GET", ignoreCase = true)) {
            query["sign"] == expectedSign(query - "sign", token)
        } else {
            body["sign"]?.toString() == expectedSign(body - "sign" - "timestamp", token)
        }
    }

    /**
     * The app's rule: skip blank keys and values whose text is blank, sort by key, join "k=v" with
     * '&', append the sign key of a known token, MD5 as upper-case hex; nothing left gives "".
     */
    private fun expectedSign(params: Map<String, Any?>, token: String?): String {
        val text = params.entries
            .filter { (key, value) -> key.isNotBlank() && value != null && value.toString().isNotBlank() }
            .sortedBy { it.key }
            .joinToString("&") { "${it.key}=${it.value}" }
        if (text.isEmpty()) return ""
        val signKey = token?.let { accountsByToken[it] }?.signKey.orEmpty()
        val digest = MessageDigest.getInstance("MD5").digest((text + signKey).toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02X".format(it) }
    }

    /** Decoded query parameters; a repeated key keeps its last value, as the app signs it. */
    private fun parseQuery(rawQuery: String?): Map<String, String> {
        return rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val index = pair.indexOf('=')
            val key = if (index < 0) pair else pair.substring(0, index)
            val value = if (index < 0) "" else pair.substring(index + 1)
            URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }
    }

    private fun ok(data: Any?): Map<String, Any?> = result(0, "ok", data)

    private fun result(code: Int, msg: String, data: Any? = null): Map<String, Any?> =
        mapOf("code" to code, "msg" to msg, "data" to data)
}
