/*
 * Registered as activity lifecycle callbacks, this sets or clears FLAG_SECURE on each activity's
 * window at pre-create, create, start and resume, based on the IS_PREVENT_SCREEN_CAPTURE boolean
 * read through AppMkHelper with false as its default. Because the value is read again at every one
 * of these callbacks, a change takes effect the next time an activity starts or resumes. Pause,
 * stop, save-state and destroy do nothing.
 */
package com.evmedor.wnykqmk.bcf.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.selvoto.base.util.AppMkHelper

class SecureWindowLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * The platform dispatches this pre-create callback only on API 29 and up; the created callback
     * covers older versions.
     */
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        applySecureFlag(activity, "preCreated")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        applySecureFlag(activity, "created")
    }

    override fun onActivityStarted(activity: Activity) {
        applySecureFlag(activity, "started")
    }

    override fun onActivityResumed(activity: Activity) {
        applySecureFlag(activity, "resumed")
    }

    private fun applySecureFlag(activity: Activity, source: String) {
        // When the value is false or unset, the flag is cleared rather than left alone, so a
        // window secured earlier becomes capturable again; a null window leaves the flags
        // unchanged.
        if (!AppMkHelper.decodeBoolean("IS_PREVENT_SCREEN_CAPTURE", false))
        {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            Log.d(
                "SecureWindow",
                "skip FLAG_SECURE (screen capture allowed) source=$source, activity=${activity.javaClass.simpleName}",
            )
            return
        }
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        Log.d(
            "SecureWindow",
            "apply FLAG_SECURE source=$source, activity=${activity.javaClass.simpleName}",
        )
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
