package com.selvoto.base.util

import android.content.pm.PackageManager

object GetChannelUtils {

    /** The manifest application meta-data "CHANNEL", or null when it is absent. */
    @get:JvmName("channelOrNull")
    val channel: String?
        get() = runCatching {
            val context = UtilsApp.context
            @Suppress("DEPRECATION")
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("CHANNEL")?.toString()
        }.getOrNull()

    fun getChannel(): String = channel.orEmpty()
}
