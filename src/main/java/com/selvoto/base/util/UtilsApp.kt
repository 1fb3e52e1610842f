/*
 * Holds the Application and tracks live activities through lifecycle callbacks, so code without a
 * context can reach the app, its version and the top activity. init must run first, because
 * context, the version reads and the activity list all depend on it.
 */
package com.selvoto.base.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.core.content.pm.PackageInfoCompat

object UtilsApp {

    lateinit var app: Application

    val context: Context
        get() = app

    val versionName: String?
        get() = packageInfo()?.versionName

    val versionCode: String?
        get() = packageInfo()?.let { PackageInfoCompat.getLongVersionCode(it).toString() }

    /** Live activities, the most recently created or resumed last. */
    private val activities = mutableListOf<Activity>()

    fun init(app: Application) {
        this.app = app
        // Creation and each resume move the activity to the end of the list; destruction drops it.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = moveToTop(activity)
            override fun onActivityResumed(activity: Activity) = moveToTop(activity)
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * Skips finishing activities, so the newest one that isn't finishing wins; null when there is
     * none.
     */
    fun getTopActivity(): Activity? = activities.lastOrNull { !it.isFinishing }

    fun finishAll() {
        // Loops over a copy, so removals made while activities finish can't disturb the iteration.
        activities.toList().forEach { it.finish() }
    }

    private fun moveToTop(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    /**
     * Any failure reads as null, which makes both version values null.
     */
    @Suppress("DEPRECATION")
    private fun packageInfo(): PackageInfo? =
        runCatching { app.packageManager.getPackageInfo(app.packageName, 0) }.getOrNull()
}
