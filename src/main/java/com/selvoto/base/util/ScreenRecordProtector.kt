/*
 * Turns screen capture blocking on or off for one activity from the stored app flag, through one
 * lazily created shared instance.
 */
package com.selvoto.base.util

import android.app.Activity
import android.view.WindowManager

class ScreenRecordProtector private constructor() {

    /**
     * Applies FLAG_SECURE only while the stored IS_PREVENT_SCREEN_CAPTURE flag is true, the same
     * sense as BaseActivity.
     */
    fun protectNow(activity: Activity, source: String) {
        // An absent flag reads as false, so by default FLAG_SECURE is cleared; a null window
        // changes nothing.
        if (!AppMkHelper.decodeBoolean("IS_PREVENT_SCREEN_CAPTURE", false)) {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        AdLogger.d(TAG, "protectNow source=$source, activity=${activity.javaClass.simpleName}")
    }

    companion object {
        private const val TAG = "ScreenRecordProtector"
        private val protector by lazy { ScreenRecordProtector() }

        fun getInstance(): ScreenRecordProtector = protector
    }
}
