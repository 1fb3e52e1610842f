package com.selvoto.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.hjq.toast.Toaster
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.UtilsApp
import java.util.Collections
import java.util.WeakHashMap

open class BaseApplication : Application() {

    interface AppStatusListener {
        fun onBackToForeground(activity: Activity, backgroundDuration: Long)
    }

    private val appStatusListeners = mutableListOf<AppStatusListener>()
    private var startedCount = 0
    private var wentToBackgroundAt = 0L

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        UtilsApp.init(this)
        Toaster.init(this)
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedCount++
                // wentToBackgroundAt is 0 unless the app is coming back from the background, so the
                // very first start and a configuration change are not a return to the foreground.
                if (startedCount == 1 && wentToBackgroundAt > 0L) {
                    pageAdRefreshSkips.add(activity)
                    val backgroundDuration = System.currentTimeMillis() - wentToBackgroundAt
                    wentToBackgroundAt = 0L
                    appStatusListeners.toList().forEach { it.onBackToForeground(activity, backgroundDuration) }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                startedCount--
                if (startedCount == 0 && !activity.isChangingConfigurations) {
                    wentToBackgroundAt = System.currentTimeMillis()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun addAppStatusListener(listener: AppStatusListener) {
        appStatusListeners.add(listener)
    }

    companion object {
        lateinit var sInstance: BaseApplication

        /**
         * Activities that came back from the background; their next forced page-ad refresh is
         * skipped because the hot splash covers them.
         */
        private val pageAdRefreshSkips = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

        /** Returns true once per return to the foreground of [activity]; [source] names the caller. */
        fun consumePageAdRefreshSkip(activity: Activity, source: String): Boolean {
            val skip = pageAdRefreshSkips.remove(activity)
            AdLogger.d("BaseApplication", "consumePageAdRefreshSkip source=$source skip=$skip")
            return skip
        }
    }
}
