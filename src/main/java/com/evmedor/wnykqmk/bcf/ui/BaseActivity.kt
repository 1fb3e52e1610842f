/*
 * Base for the app's screens. On create it sets or clears FLAG_SECURE from a stored flag, makes
 * the system bars immersive and pads views for the bar insets. It may also own a
 * StayInterstitialHelper and passes it lifecycle events, user interaction and a scene key. On
 * resume it first dispatches pending splash-follow and next-activity interstitials, then refreshes
 * the stay scene. Subclasses override the open hooks to pick the inset target and scene key, and
 * to turn the helper off.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.evmedor.wnykqmk.bcf.ad.InterstitialFlowHelper
import com.evmedor.wnykqmk.bcf.ad.StayInterstitialHelper
import com.evmedor.wnykqmk.bcf.common.base.BaseMvvmActivity
import com.evmedor.wnykqmk.bcf.util.SystemBarHelper
import com.selvoto.base.util.AppMkHelper
import java.util.WeakHashMap

abstract class BaseActivity<VB : ViewBinding, VM : ViewModel> : BaseMvvmActivity<VB, VM>() {

    private var stayInterstitialHelper: StayInterstitialHelper? = null
    /**
     * Keeps each target's padding from before any inset was added, so repeated passes do not
     * stack. With padding 8 and inset 24 the result is 32 every time, not 56 on the second pass.
     * Weak keys let views be collected.
     */
    private val initialTopPadding = WeakHashMap<View, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is false, so screenshots stay allowed unless the flag is stored as true.
        if (!AppMkHelper.decodeBoolean("IS_PREVENT_SCREEN_CAPTURE", false)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        SystemBarHelper.setImmersive(this)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val topInset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            statusBarInsetTarget()?.let { target ->
                val base = initialTopPadding.getOrPut(target) { target.paddingTop }
                target.setPadding(
                    target.paddingLeft,
                    base + topInset,
                    target.paddingRight,
                    target.paddingBottom
                )
            }
            val bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Only the bottom padding is replaced, with the navigation bar height. The other sides
            // keep their current values.
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                bottomInset
            )
            // Returning the insets unchanged leaves them unconsumed for child views.
            windowInsets
        }
        // When this returns false the helper stays null, and every later ?. call on it does
        // nothing.
        if (enableStayInterstitial()) {
            stayInterstitialHelper = StayInterstitialHelper(this).apply {
                onCreate()
                updateScene(getStayInterstitialSceneKey())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(this)
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(this) {
            onPendingNextActivityInterstitialFinished()
        }
        stayInterstitialHelper?.updateScene(getStayInterstitialSceneKey())
        stayInterstitialHelper?.onResume()
    }

    override fun onPause() {
        stayInterstitialHelper?.onPause()
        super.onPause()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        stayInterstitialHelper?.onUserInteraction()
    }

    override fun onDestroy() {
        stayInterstitialHelper?.onDestroy()
        stayInterstitialHelper = null
        super.onDestroy()
    }

    protected open fun getStayInterstitialSceneKey(): String = javaClass.simpleName

    protected fun updateStaySceneKey(sceneKey: String) {
        stayInterstitialHelper?.updateScene(sceneKey)
    }

    /**
     * Runs after a pending next-activity interstitial ends. It reapplies the scene and resumes the
     * stay helper, and skips both when the key is blank.
     */
    protected open fun onPendingNextActivityInterstitialFinished() {
        val sceneKey = getStayInterstitialSceneKey()
        if (sceneKey.isNotBlank()) {
            stayInterstitialHelper?.updateScene(sceneKey)
            stayInterstitialHelper?.onResume()
        }
    }

    protected open fun enableStayInterstitial(): Boolean = true

    protected open fun statusBarInsetTarget(): View? = null
}
