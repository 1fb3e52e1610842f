/*
 * Drives the app's pages under Robolectric: the settings switches and how they are saved, the
 * bottom tabs across recreation, the diagnostics export, feedback by mail, the web page for
 * agreements and HTML, and the policy page. settings() starts a fresh process, reaches Home and
 * opens the user tab. openRow clicks a settings row and builds the activity from the intent that
 * click started. Icons are told apart by the resource id Robolectric records when a drawable is
 * created.
 */
package com.evmedor.wnykqmk.bcf

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evmedor.wnykqmk.bcf.data.PalmRemoteRepository
import com.evmedor.wnykqmk.bcf.model.PalmBrand
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.model.PalmStaticData
import com.evmedor.wnykqmk.bcf.ui.FeedbackActivity
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.WebActivity
import com.evmedor.wnykqmk.bcf.ui.fragment.HomeFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.PolicyFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PagesTest {

    private fun settings(): MainActivity {
        // Starts a fresh process with its defaults, which keep ads off.
        newProcess()
        return startToHome().get().also {
            it.findViewById<View>(R.id.navUser).performClick()
            // Lets the tab switch's posted work run before the caller looks at the views.
            idleFor(100)
        }
    }

    private fun MainActivity.toggleDrawable(id: Int): Int =
        shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    private inline fun <reified T : android.app.Activity> MainActivity.openRow(rowId: Int): T {
        findViewById<View>(rowId).performClick()
        // Fails here if the click started nothing.
        val intent: Intent = nextStarted(this)!!
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun soundAndVibrationSwitchesDefaultOnAndStaySavedAfterRecreation() {
        val main = settings()
        assertEquals(R.drawable.settings_toggle_on, main.toggleDrawable(R.id.soundSwitch))
        main.findViewById<View>(R.id.soundSwitch).performClick()
        idleFor(100)
        assertEquals(R.drawable.settings_toggle_off, main.toggleDrawable(R.id.soundSwitch))

        // Started again without newProcess, so the switch state saved above must be read back.
        val restarted = startToHome().get()
        restarted.findViewById<View>(R.id.navUser).performClick()
        idleFor(100)
        assertEquals(R.drawable.settings_toggle_off, restarted.toggleDrawable(R.id.soundSwitch))
        // Vibration was never touched and keeps its default of on.
        assertEquals(R.drawable.settings_toggle_on, restarted.toggleDrawable(R.id.vibrationSwitch))
    }

    @Test
    fun theUserTabSurvivesRecreationAndTheHomeTabStillSwitchesBack() {
        newProcess()
        val controller = startToHome()
        controller.get().findViewById<View>(R.id.navUser).performClick()
        idleFor(100)
        // Recreation must restore the user tab with its selected icon, and the home tab button
        // must still work afterwards.
        val main = controller.recreate().get()
        idleFor(100)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is SettingsFragment)
        assertEquals(R.drawable.icon_user_select, main.toggleDrawable(R.id.ivUser))
        main.findViewById<View>(R.id.navHome).performClick()
        idleFor(100)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
        assertEquals(R.drawable.icon_home_select, main.toggleDrawable(R.id.ivHome))
    }

    @Test
    fun exportDiagnosticsReportsThePathOrThatThereIsNothing() {
        val main = settings()
        main.findViewById<View>(R.id.exportDiagnosticRow).performClick()
        // Before any remote page has been opened, there is nothing to export.
        assertEquals("没有可导出的诊断日志", ShadowToast.getTextOfLatestToast())

        val device = PalmRemoteRepository.addDevice(
            PalmDeviceType.AIR_CONDITIONER, PalmStaticData.rooms[0], PalmBrand("格力"), "ac_gree", null
        )!!
        // Opening and then leaving a remote page writes the diagnostic log that the export then
        // finds.
        main.openRemote(device)
        idleFor(100)
        main.onBackPressedDispatcher.onBackPressed()
        idleFor(100)
        main.findViewById<View>(R.id.navUser).performClick()
        idleFor(100)
        main.findViewById<View>(R.id.exportDiagnosticRow).performClick()
        val toast = ShadowToast.getTextOfLatestToast()
        // path != toast proves the prefix was there, and the named file must hold the page's trace
        // entry.
        val path = toast.removePrefix("诊断日志已导出到：")
        assertTrue(toast, path != toast && File(path).readText().contains("ac_remote_page"))
    }

    @Test
    fun feedbackAsksForTextThenHandsItToAMailApp() {
        val feedback = settings().openRow<FeedbackActivity>(R.id.contactServiceRow)
        assertTrue(visibleTexts(feedback.window.decorView).contains("意见反馈"))
        feedback.findViewById<View>(R.id.submitButton).performClick()
        // An empty submit only warns and starts nothing.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(feedback))

        feedback.findViewById<EditText>(R.id.feedbackEditText).setText("按键没反应")
        feedback.findViewById<View>(R.id.submitButton).performClick()
        // The mail intent carries the typed text unchanged, addressed to the feedback address from
        // the resources.
        val mail = nextStarted(feedback)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + feedback.getString(R.string.feedback_email), mail.dataString)
        assertEquals("按键没反应", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun agreementAndHtmlPagesOpenInTheWebPage() {
        val web = settings().openRow<WebActivity>(R.id.userAgreementRow)
        assertTrue(visibleTexts(web.window.decorView).contains("用户协议"))
        // The row loads a fixed document address, checked in full.
        assertEquals(
            "https://docs.app.example/doc/862608/user.html?time=20260624173129",
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        )

        // startHtml starts a new WebActivity from web, and its HTML goes through
        // loadDataWithBaseURL rather than a URL.
        WebActivity.startHtml(web, "说明", "<p>hello</p>")
        val html = Robolectric.buildActivity(WebActivity::class.java, nextStarted(web)).setup().get()
        assertEquals("<p>hello</p>", shadowOf(html.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun policyPageShowsTitleAndBody() {
        val main = settings()
        // openPolicy puts PolicyFragment into the same container the tabs use, shows the title and
        // puts the body in contentView.
        main.openPolicy("隐私政策", "我们只在本机保存遥控器。")
        idleFor(100)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is PolicyFragment)
        assertEquals("我们只在本机保存遥控器。", main.findViewById<TextView>(R.id.contentView).text.toString())
        assertTrue(visibleTexts(main.window.decorView).contains("隐私政策"))
    }
}
