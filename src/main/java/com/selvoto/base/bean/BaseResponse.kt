package com.selvoto.base.bean

/**
 * Envelope of every backend answer: code 0 is success.
 */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
)
