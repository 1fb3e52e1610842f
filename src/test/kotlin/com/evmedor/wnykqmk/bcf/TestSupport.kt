package com.evmedor.wnykqmk.bcf

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.hardware.ConsumerIrManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.SplashActivity
import com.selvoto.backend.FakeBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/** One backend per test JVM: the app's API clients keep the first base URL they see. */
object TestBackend {
    val server: FakeBackend = FakeBackend().also { System.setProperty("backend.url", it.start()) }

    /** Back to the default config with empty records, as a fresh server would be. */
    fun reset(): FakeBackend = server.apply {
        privacy = true
        isDebug = false
        isAdOpen = false
        adComplianceSplash = false
        isPreventScreenCapture = false
        blacklist = false
        rulesIds = emptyList()
        reports.clear()
        requests.clear()
    }
}

fun app(): App = RuntimeEnvironment.getApplication() as App

/**
 * Robolectric keeps static state from test to test but drops the main looper's pending work, so each test starts a
 * new process for the app: the process-level state (once-per-process start-up work, ad singletons caught mid-show,
 * pending interstitials, tracked activities) is cleared, and the device has an Android id for the device login.
 */
fun newProcess(backendSetup: FakeBackend.() -> Unit = {}): FakeBackend {
    resetStatics("com.selvoto.base.ad.AdInitKt", "appBusinessJob")
    resetStatics("com.selvoto.base.util.UtilsApp", "activities")
    resetStatics("com.evmedor.wnykqmk.bcf.ad.InterstitialFlowHelper", "inFlightHost", "pendingSplashFollow", "pendingNextScene")
    resetStatics("com.evmedor.wnykqmk.bcf.ad.SplashAdFlowHelper", "hotSplashShowing")
    resetStatics("com.belrarex.wxmap.utlis.TTMediationSplashAdManager", "INSTANCE")
    resetStatics("com.belrarex.wxmap.utlis.TTMediationBannerAdManager", "instance")
    resetStatics("com.belrarex.wxmap.utlis.TTInterstitialAdManager", "instance")
    resetStatics("com.belrarex.wxmap.utlis.TTMediationRewardVideoAdManager", "instance")
    Settings.Secure.putString(app().contentResolver, Settings.Secure.ANDROID_ID, "android-id-4321")
    return TestBackend.reset().apply(backendSetup)
}

private fun resetStatics(className: String, vararg fields: String) = fields.forEach { name ->
    val field = Class.forName(className).getDeclaredField(name).apply { isAccessible = true }
    when (val value = field.get(null)) {
        is Boolean -> field.set(null, false)
        is AtomicBoolean -> value.set(false)
        is MutableCollection<*> -> value.clear()
        else -> field.set(null, null)
    }
}

/** Runs the main looper (advancing its clock) until [cond] holds; real threads do the network in between. */
fun waitUntil(what: String, timeoutMs: Long = 20_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(5)
    }
}

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** The launcher activity as the system starts it. */
fun launchSplash(): ActivityController<SplashActivity> {
    val launcher = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
    return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
}

/** The next activity [from] started, or null. */
fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

/** Drives the launcher through start-up (agreeing to the privacy dialog when shown) to the started MainActivity. */
fun startToHome(): ActivityController<MainActivity> {
    val splashController = launchSplash()
    val splash = splashController.get()
    var started: Intent? = null
    waitUntil("start-up to leave the splash") {
        latestDialog()?.findViewById<View>(R.id.agreeButton)?.performClick()
        started = started ?: nextStarted(splash)
        started?.component?.className == MainActivity::class.java.name
    }
    return Robolectric.buildActivity(MainActivity::class.java, started).setup().also {
        // As the system does with the finished splash once the next page is up.
        splashController.pause().stop().destroy()
        idleFor(100)
    }
}

fun irShadow(): ShadowConsumerIrManager =
    Shadow.extract(app().getSystemService(ConsumerIrManager::class.java))

/** Visible texts under [view], in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
