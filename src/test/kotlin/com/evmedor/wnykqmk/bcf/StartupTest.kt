/*
 * Start-up tests driven from the launcher SplashActivity: the privacy dialog, device login,
 * offline start, a blacklisted device and the screen-capture flag. Each test calls newProcess,
 * sometimes with a block that sets FakeBackend flags such as privacy, blacklist or
 * isPreventScreenCapture. It then runs the splash with launchSplash or startToHome and checks the
 * dialogs, stored consent, backend requests, toasts and activity state.
 */
package com.evmedor.wnykqmk.bcf

import android.net.ConnectivityManager
import android.os.Process
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.PrivacyConsentStore
import com.selvoto.base.manager.UserProfileManager
import com.selvoto.base.util.UserMKHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun firstLaunchAgreeLogsInAndReachesHomeWithTheProfileName() {
        val backend = newProcess()
        val failuresBefore = backend.signFailures
        val home = startToHome().get()

        // The privacy dialog that startToHome agreed to is the only dialog shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(PrivacyConsentStore.hasAgreed())
        assertEquals(AdPolicy.Mode.DISABLED, AdPolicy.currentMode())
        // With ads off, Home does not wait for the device login that start-up began.
        waitUntil("device login") { UserProfileManager.getUserProfile() != null }
        assertTrue(UserMKHelper.decodeString("APP_USER_TOKEN").isNotEmpty())
        // The 4321 in the name matches the Android id that newProcess sets.
        assertEquals("用户4321", UserProfileManager.getUserProfile()?.username)
        assertTrue(backend.requests.containsAll(listOf("api/preferences", "api/device/login", "api/user/profile", "api/bootstrap")))
        // Every request made during start-up passed the backend's signature check.
        assertEquals("the backend accepts every signature", failuresBefore, backend.signFailures)

        home.findViewById<View>(R.id.navUser).performClick()
        idleFor(100)
        assertEquals("用户4321", home.findViewById<TextView>(R.id.userName).text.toString())
    }

    @Test
    fun rejectingThePrivacyDialogClosesTheApp() {
        newProcess()
        val splash = launchSplash().get()
        // The dialog appears only after asynchronous start-up work, so the test waits for its
        // cancel button.
        waitUntil("privacy dialog") { latestDialog()?.findViewById<View>(R.id.cancelButton) != null }
        latestDialog()!!.findViewById<View>(R.id.cancelButton).performClick()
        idleFor(100)

        assertTrue(splash.isFinishing)
        // After a refusal, no activity is started.
        assertNull(nextStarted(splash))
        assertFalse(PrivacyConsentStore.hasAgreed())
    }

    @Test
    fun privacyFlagOffOrConsentGivenSkipsTheDialog() {
        newProcess { privacy = false }
        startToHome()
        assertTrue(PrivacyConsentStore.hasAgreed())

        // Consent recorded by the first run survives, because newProcess clears only the static
        // fields it names.
        newProcess()
        startToHome()
        assertTrue("no privacy dialog either time", ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun withoutNetworkStartUpGoesHomeOfflineWithAToast() {
        newProcess()
        PrivacyConsentStore.recordAgreement()
        val cm = app().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val splash = launchSplash().get()
        waitUntil("main page") { nextStarted(splash) != null }

        assertEquals("网络不可用，已进入离线遥控模式", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun blacklistedDeviceFinishesEveryActivityAndEndsTheProcess() {
        newProcess { blacklist = true }
        var exitStatus: Int? = null
        // This security manager allows all other checks and catches System.exit: it records the
        // status and throws, so the test JVM keeps running.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) = Unit
            override fun checkExit(status: Int) {
                exitStatus = status
                throw SecurityException("exit blocked by the test")
            }
        })
        try {
            val splash = launchSplash().get()
            waitUntil("process end") { exitStatus != null }
            idleFor(100)
            // The blacklist path exits with status 0 and also kills its own pid.
            assertEquals(0, exitStatus)
            assertTrue(ShadowProcess.wasKilled(Process.myPid()))
            assertTrue(splash.isFinishing)
        } finally {
            // Restores the default security manager so that later tests are not affected.
            System.setSecurityManager(null)
        }
    }

    @Test
    fun screenCaptureIsBlockedOnlyWhenTheStoredFlagIsTrue() {
        newProcess { isPreventScreenCapture = true }
        val secured = startToHome().get()
        // FLAG_SECURE is set only when the backend's stored flag is true.
        assertTrue(secured.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        newProcess()
        val open = startToHome().get()
        assertTrue(open.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0)
        assertTrue(open is MainActivity)
    }
}
