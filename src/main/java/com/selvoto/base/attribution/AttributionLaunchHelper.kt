/*
 * Launch attribution runs only after privacy consent. initAndTrackLaunch checks consent, calls
 * ensureInitialized, which sets hasInitialized once under the object lock, and then records the
 * activity so that each instance is handled once. Both paths currently end by logging that
 * attribution is disabled.
 */
package com.selvoto.base.attribution

import android.app.Activity
import android.util.Log
import com.selvoto.base.ad.PrivacyConsentStore
import java.util.Collections
import java.util.WeakHashMap

object AttributionLaunchHelper {

    private const val TAG = "AttributionLaunch"

    @Volatile
    private var hasInitialized = false

    /**
     * Backed by a WeakHashMap, so recorded activities can still be garbage-collected after they
     * are destroyed.
     */
    private val reportedActivities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    @JvmStatic
    fun initAndTrackLaunch(activity: Activity) {
        if (!PrivacyConsentStore.hasAgreed()) {
            Log.w(TAG, "privacy not agreed, skip launch attribution")
            return
        }
        ensureInitialized()

        synchronized(reportedActivities) {
            if (!reportedActivities.add(activity)) return
        }

        Log.w(TAG, "AppConvert disabled, skip launch attribution")
    }

    @Synchronized
    @JvmStatic
    fun ensureInitialized() {
        if (!PrivacyConsentStore.hasAgreed()) {
            Log.w(TAG, "privacy not agreed, skip attribution init")
            return
        }
        if (hasInitialized) return

        Log.w(TAG, "AppConvert disabled, skip attribution init")

        hasInitialized = true
    }
}
