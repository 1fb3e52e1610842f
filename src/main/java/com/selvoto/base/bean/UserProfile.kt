/*
 * Profile of the signed-in user, read by Gson from backend JSON; either field may be null.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

data class UserProfile(
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("username")
    val username: String? = null,
)
