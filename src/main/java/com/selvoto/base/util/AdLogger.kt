package com.selvoto.base.util

import android.util.Log

/**
 * Ad logs: d and i are written only in debug mode, w and e always.
 */
object AdLogger {

    @Volatile
    private var debug = false

    fun setDebugMode(debug: Boolean) {
        this.debug = debug
    }

    fun d(tag: String, msg: String) {
        if (debug) Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        if (debug) Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
