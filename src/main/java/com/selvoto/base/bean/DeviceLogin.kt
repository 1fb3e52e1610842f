/*
 * Login reply holding a token and a sign key; either may be missing.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

data class DeviceLogin(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("sign_key")
    val signKey: String? = null,
)
