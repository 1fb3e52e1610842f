package com.selvoto.base.util

import android.app.Activity
import android.content.Context

object ScreenUtils {

    /** Nothing to prepare: the sizes are read from the given context on every call. */
    fun init(activity: Activity) {
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
