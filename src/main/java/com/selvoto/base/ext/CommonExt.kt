/*
 * signObject builds a sorted key=value string and hashes it through md5. The other helpers read ad
 * policy, charging and VPN state, and return false if a device query throws.
 */
package com.selvoto.base.ext

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selvoto.base.BaseApplication
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.UsbChargeDetector
import com.selvoto.base.util.UserMKHelper
import java.security.MessageDigest
import java.util.Locale

//数据md5加密
fun Map<String?, Any?>?.signObject(): String {
    // A null or empty map gives an empty signature, and so does a map whose entries are all
    // skipped below.
    if (this.isNullOrEmpty()) return ""

    val valuesToSign = mutableMapOf<String, String>()
    for ((key, value) in this) {
        // Null or blank keys and null or blank values are dropped, so {"a":1,"b":null,"c":" "}
        // signs only a=1.
        if (key.isNullOrBlank() || value == null) {
            continue
        }
        val text = value.toString()
        if (text.isBlank()) {
            continue
        }
        valuesToSign[key] = text
    }

    if (valuesToSign.isEmpty()) {
        return ""
    }

    // Sorting keys makes the result independent of map order, so {b=2, a=1} becomes "a=1&b=2" with
    // no trailing ampersand.
    val sortedKeys = valuesToSign.keys.sorted()
    val unSignedStr = StringBuilder()
    sortedKeys.forEachIndexed { index, key ->
        val value = valuesToSign[key].orEmpty()
        unSignedStr.append(key).append("=").append(value)
        if (index < sortedKeys.size - 1) {
            unSignedStr.append("&")
        }
    }
    val token = UserMKHelper.decodeString("APP_USER_TOKEN")
    // The sign key is appended right after the last pair, with no separator, and only when a user
    // token is also stored.
    if (!token.isNullOrEmpty()) {
        val signKey = UserMKHelper.decodeString("APP_SIGN_KEY")
        if (!signKey.isNullOrEmpty()) {
            unSignedStr.append(signKey)
        }
    }
    val sign = md5(unSignedStr.toString()).uppercase(Locale.getDefault())
    AdLogger.e("sign", "签名结果: $sign")
    return sign

}

fun md5(content: String): String {
    val digest = MessageDigest.getInstance("MD5").digest(content.toByteArray())
    val sb = StringBuilder(digest.size * 2)
    for (b in digest) {
        // Masking maps signed bytes to 0..255, and values below 0x10 get a leading zero so that
        // each byte yields two hex digits, for example 0x0A gives "0a".
        val value = b.toInt() and 0xFF
        if (value < 0x10) {
            sb.append("0")
        }
        sb.append(Integer.toHexString(value))
    }
    return sb.toString()
}

fun isAttribution(): Boolean {
    val canShowNormalAd = AdPolicy.canShowNormalAd()
    if (!canShowNormalAd) {
        AdLogger.d("CommonExt", "isAttribution=true: runtimeMode=${AdPolicy.currentMode()}")
    }
    return !canShowNormalAd
}

fun isUsbConnected(): Boolean {
    return runCatching {
        val context = BaseApplication.sInstance.applicationContext
        UsbChargeDetector(context).isUsbCharging()
    }.getOrDefault(false)
}

fun isCharging(): Boolean {
    return runCatching {
        val context = BaseApplication.sInstance.applicationContext
        UsbChargeDetector(context).isCharging()
    }.getOrDefault(false)
}

fun isVpnActive(): Boolean {
    return runCatching {
        val cm = BaseApplication.sInstance.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        // A null manager, or a network without capabilities, counts as no VPN.
        cm?.allNetworks?.any { network ->
            val caps = cm.getNetworkCapabilities(network) ?: return@any false
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } ?: false
    }.getOrDefault(false)
}
