/*
 * Holds startup flags that Gson parses from snake_case JSON keys. The nullable Booleans stay null
 * when their key is absent, which keeps "not sent" apart from false.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

data class Bootstrap(
    @SerializedName("is_ad")
    val isAd: Boolean = false,
    @SerializedName("store")
    val store: String? = null,
    @SerializedName("temp_id")
    val tempId: Int = 0,
    @SerializedName("is_lead")
    val isLead: Boolean = false,
    @SerializedName("is_ad_open")
    val isAdOpen: Boolean? = null,
    @SerializedName("is_prevent_screen_capture")
    val isPreventScreenCapture: Boolean = false,
    @SerializedName("ad_compliance_splash")
    val adComplianceSplash: Boolean? = null,
)
