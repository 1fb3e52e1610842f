package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * Ad ids: aids holds one id per ad type, aid the one for the requested type; tid tracks the
 * request and a non-empty rulesIds blocks the ads.
 */
data class GMload(
    @SerializedName("aid")
    val aid: String = "",
    @SerializedName("aids")
    val aids: Map<String, String>? = null,
    @SerializedName("tid")
    val tid: String = "",
    @SerializedName("rulesIds")
    val rulesIds: List<String> = emptyList(),
)
