/*
 * Holds feature switches parsed by Gson. privacy is nullable, so a missing key stays null rather
 * than reading as false.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

data class Preferences(
    @SerializedName("showAccess")
    val showAccess: Boolean = false,
    @SerializedName("wechat")
    val wechat: Boolean = false,
    @SerializedName("alipay")
    val alipay: Boolean = false,
    @SerializedName("is_debug")
    val isDebug: Boolean = false,
    @SerializedName("privacy")
    val privacy: Boolean? = null,
)
