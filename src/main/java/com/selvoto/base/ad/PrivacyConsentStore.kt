/*
 * Stores privacy-policy agreement as a boolean under agreed_privacy through AppMkHelper; hasAgreed
 * reads false when nothing was stored.
 */
package com.selvoto.base.ad

import com.selvoto.base.util.AppMkHelper

/**
 * 记录「用户是否已同意隐私政策」。
 */
object PrivacyConsentStore {
    private const val KEY_AGREED_PRIVACY = "agreed_privacy"

    fun hasAgreed(): Boolean = AppMkHelper.decodeBoolean(KEY_AGREED_PRIVACY, false)

    fun recordAgreement() {
        AppMkHelper.encode(KEY_AGREED_PRIVACY, true)
    }
}
