/*
 * Makes an activity draw edge to edge under a transparent status bar and a white navigation bar,
 * with dark icons on both bars so they stay readable on light backgrounds.
 */
package com.evmedor.wnykqmk.bcf.util

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

object SystemBarHelper {
    /**
     * 启用沉浸式状态栏：
     * - 背景设透明，内容延伸到状态栏区域
     * - 状态栏文字/图标设为深色（适配白色背景）
     */
    fun setImmersive(activity: Activity) {
        val window = activity.window
        // 让内容延伸到系统栏下方（沉浸式）
        WindowCompat.setDecorFitsSystemWindows(window, false)   
        // 状态栏背景透明
        window.statusBarColor = Color.TRANSPARENT

        // Unlike the status bar, the navigation bar stays opaque white, which the dark navigation
        // icons below rely on.
        window.navigationBarColor = Color.WHITE
        
        // 状态栏内容颜色深色（黑字）
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true  
        }
    }
}
