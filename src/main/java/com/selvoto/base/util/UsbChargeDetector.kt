/*
 * Answers charging questions from the last battery broadcast the system keeps.
 */
package com.selvoto.base.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * Reads the sticky ACTION_BATTERY_CHANGED broadcast.
 */
class UsbChargeDetector(private val context: Context) {

    fun isUsbCharging(): Boolean =
        batteryStatus()?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB

    fun isCharging(): Boolean {
        val status = batteryStatus()?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    /**
     * Registering a null receiver only returns the sticky intent; with none, both checks read -1
     * and answer false.
     */
    private fun batteryStatus(): Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
}
