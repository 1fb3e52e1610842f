/*
 * Runs the app under Robolectric against the fake backend and checks when ads are requested and
 * shown. It covers splash rounds on cold and hot start, the compliance splash, banners, scene,
 * stay and feed ads, the reward video, the off switch, the ad id fetch and AdPolicy's modes. Each
 * test begins with newProcess, whose block sets the backend's switches, and most then reach Home
 * through startToHome. Showings are counted from the backend's reports, one per distinct tid.
 * Waits drive the main looper through waitUntil and idleFor.
 */
package com.evmedor.wnykqmk.bcf

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.belrarex.wxmap.utlis.TTInterstitialAdManager
import com.belrarex.wxmap.utlis.TTMediationBannerAdManager
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.evmedor.wnykqmk.bcf.ad.StayInterstitialHelper
import com.evmedor.wnykqmk.bcf.ui.AboutUsActivity
import com.evmedor.wnykqmk.bcf.ui.ComplianceSplashActivity
import com.evmedor.wnykqmk.bcf.ui.FeedbackActivity
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.selvoto.backend.FakeBackend
import com.selvoto.base.Constants
import com.selvoto.base.ad.AdPolicy
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.fetchAdIdAndRun
import com.selvoto.base.ad.PrivacyConsentStore
import com.selvoto.base.ad.RewardCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial
import com.selvoto.base.ad.showRewardVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /** Distinct ad showings of a type that the app reported (one tid per showing). */
    private fun FakeBackend.shown(adType: String): Int =
        reports.filter { it["event"] == "show" && it["class"] == adType }.map { it["tid"] }.distinct().size

    /**
     * Throws at once if the page has no bottom banner container.
     */
    private fun Activity.banner(): ViewGroup = findViewById<ViewGroup>(R.id.palmBottomBannerAd)!!

    /** The app's tid requests for [adType] still unanswered, from its own trace: one start, then one TID_TRACE end. */
    private fun tidRequestsInFlight(adType: String): Int =
        ShadowLog.getLogsForTag("AdNetExt").count { it.msg.startsWith("[$adType] 本地aid命中，开始请求当前tid") } -
            ShadowLog.getLogsForTag("TID_TRACE").count { "adType=$adType," in it.msg && "rules_ignored" !in it.msg }

    @Test
    fun adsOnShowsTwoSplashRoundsThenHomeWithTheSplashFollowInterstitial() {
        // Ads are switched on at the backend. Both splash rounds are already reported when
        // startToHome returns, since they are counted without a wait.
        val backend = newProcess { isAdOpen = true }
        startToHome()
        assertEquals(2, backend.shown("10003"))
        // The interstitial that follows the splash comes later, so it is polled for.
        waitUntil("splash-follow interstitial") { backend.shown("10001") == 1 }
        assertEquals(AdPolicy.Mode.NORMAL, AdPolicy.currentMode())
        // Counts raw show reports, not distinct tids, so a splash reported twice under one tid
        // would make this 3.
        assertEquals("one show report a splash", 2, backend.reports.count { it["event"] == "show" && it["class"] == "10003" })
    }

    @Test
    fun complianceSplashShowsOneSplashThenHome() {
        // Only the compliance splash switch is set, not isAdOpen.
        val backend = newProcess { adComplianceSplash = true }
        PrivacyConsentStore.recordAgreement()
        val splash = launchSplash().get()
        var started: Intent? = null
        // Polls the splash's started intents until one appears and keeps it for the checks below.
        waitUntil("compliance page") { nextStarted(splash)?.also { started = it } != null }
        assertEquals(ComplianceSplashActivity::class.java.name, started!!.component!!.className)
        val compliance = Robolectric.buildActivity(ComplianceSplashActivity::class.java, started).setup().get()
        waitUntil("home after the compliance splash") {
            nextStarted(compliance)?.component?.className == MainActivity::class.java.name
        }
        assertEquals(1, backend.shown("10003"))
        // After its one splash, the compliance path ends in COMPLIANCE_FINISHED, which still
        // refuses normal ads.
        assertEquals(AdPolicy.Mode.COMPLIANCE_FINISHED, AdPolicy.currentMode())
        assertFalse(AdPolicy.canShowNormalAd())
    }

    @Test
    fun hotStartShowsASplashOverTheTopPageButNotOverFeedback() {
        val backend = newProcess { isAdOpen = true }
        val home = startToHome()
        waitUntil("splash-follow interstitial") { backend.shown("10001") == 1 }
        // Lets the cold start's ad flow settle, so the hot start below is counted from a quiet
        // state.
        idleFor(2_000)

        // Sending Home to the background and bringing it back is a hot start; a third splash and a
        // second interstitial are expected.
        home.pause().stop()
        home.restart().resume()
        waitUntil("hot splash") { backend.shown("10003") == 3 }
        waitUntil("the hot splash's interstitial") { backend.shown("10001") == 2 }
        idleFor(5_000)
        // A configuration change recreates Home. The wait is expected to time out, so a failed
        // runCatching is the passing case.
        home.recreate()
        val rotated = runCatching { waitUntil("a hot splash after a rotation", 3_000) { backend.shown("10003") > 3 } }
        assertTrue("no hot splash after a rotation", rotated.isFailure)

        // Feedback is started over Home, and both go to the background. Only Feedback comes back,
        // and that must not bring a splash.
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        idleFor(5_000)
        home.pause().stop()
        feedback.pause().stop()
        feedback.restart().resume()
        idleFor(5_000)
        // Still 3: the cold start's two splashes and the one hot splash.
        assertEquals("no hot splash over the feedback page", 3, backend.shown("10003"))
    }

    @Test
    fun pagesGetABannerASceneInterstitialAndAStayInterstitial() {
        val backend = newProcess { isAdOpen = true }
        val home = startToHome().get()
        waitUntil("banner on home") { home.banner().childCount > 0 }
        waitUntil("splash-follow interstitial") { backend.shown("10001") == 1 }
        idleFor(2_000)

        // Opening a page from Home counts as a scene and brings the second interstitial.
        home.findViewById<android.view.View>(R.id.addRemoteButton).performClick()
        waitUntil("scene interstitial on opening a page") { backend.shown("10001") == 2 }
        waitUntil("banner on the pushed page") { home.banner().childCount > 0 }
        idleFor(2_000)

        // Idling through the stay delay with nothing touched brings the third interstitial.
        idleFor(StayInterstitialHelper.IDLE_DELAY_MS)
        waitUntil("stay interstitial") { backend.shown("10001") == 3 }
    }

    @Test
    fun aBannerLoadAbandonedByDestroyDeliversNothing() {
        newProcess { isAdOpen = true }
        val home = startToHome().get()
        waitUntil("banner on home") { home.banner().childCount > 0 }
        // Home asks for its banner more than once on start; a late answer would load over the loads below.
        waitUntil("home's banner requests answered") { tidRequestsInFlight(Constants.GM_Banner) == 0 }
        val manager = TTMediationBannerAdManager.getInstance()
        val delivered = mutableListOf<String>()
        fun load(mediaId: String) = manager.loadBannerAd(home, mediaId, callback = object : TTMediationBannerAdManager.BannerAdCallback {
            override fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
                delivered.add(mediaId)
            }
        })
        // Destroying before each load must drop the first load's callback, so within 100 ms only
        // the second load delivers.
        manager.destroy()
        load("abandoned")
        manager.destroy()
        load("current")
        idleFor(100)
        assertEquals(listOf("current"), delivered)
    }

    @Test
    fun anInterstitialLoadedAfterItsDelayLimitFailsOnce() {
        val backend = newProcess { isAdOpen = true }
        val home = startToHome().get()
        waitUntil("splash-follow interstitial") { backend.shown("10001") == 1 }
        idleFor(2_000)
        val fails = mutableListOf<Int>()
        // The 5 ms limit is far shorter than the 50 ms the load is made to take below.
        home.showInterstitial(maxShowDelayMs = 5, callback = object : InterstitialCallback {
            override fun onAdFail(code: Int, message: String) {
                fails.add(code)
            }
        })
        // One task at a time up to the moment the ad id is ready and the load starts; the ad then
        // comes 50 ms later.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 20_000
        // Steps the main looper one task at a time and sleeps while it is idle. It stops as soon
        // as the load starts, so no later task runs before the clocks move.
        while (!TTInterstitialAdManager.getInstance().isAdLoading()) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            check(System.currentTimeMillis() < end) { "timed out waiting for the interstitial load" }
        }
        // Moves both the real clock and Robolectric's system clock, so the load ends past the
        // limit whichever clock the check reads.
        Thread.sleep(50)
        ShadowSystemClock.advanceBy(Duration.ofMillis(50))
        idleFor(1_000)
        // Expects exactly one failure with code -2; a second callback would add another entry.
        assertEquals(listOf(-2), fails)
    }

    @Test
    fun aboutUsShowsTheVersionAndAFeedAd() {
        val backend = newProcess { isAdOpen = true }
        startToHome()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // The version label must match exactly, prefix included.
        assertEquals("版本号：V1.0.1", about.findViewById<TextView>(R.id.versionView).text.toString())
        val feed = about.findViewById<FrameLayout>(R.id.clFeedAd)
        // Once a type 10002 showing is reported, the feed container's first child must hold views.
        waitUntil("feed ad") { backend.shown("10002") == 1 }
        assertTrue((feed.getChildAt(0) as ViewGroup).childCount > 0)
    }

    @Test
    fun rewardVideoRewardsAVerifiedReward() {
        newProcess { isAdOpen = true }
        val home = startToHome().get()
        var rewarded = false
        var closed = false
        // The reward video runs to its close callback on its own, and onReward must have fired by
        // then.
        home.showRewardVideo(callback = object : RewardCallback {
            override fun onReward() {
                rewarded = true
            }

            override fun onAdClose() {
                closed = true
            }
        })
        waitUntil("reward video closed") { closed }
        assertTrue(rewarded)
    }

    @Test
    fun withAdsOffNoAdIsRequestedOrShown() {
        // With no block, the backend keeps ads off.
        val backend = newProcess()
        val home = startToHome().get()
        var bannerFail = 0
        var interstitialNoNeed = false
        // Asks for a banner and an interstitial directly, outside the page's own flow.
        home.showBanner(home.banner() as FrameLayout, "10004", object : BannerCallback {
            override fun onAdFail(code: Int, message: String) {
                bannerFail = code
            }
        })
        home.showInterstitial(callback = object : InterstitialCallback {
            override fun onAdNoNeed() {
                interstitialNoNeed = true
            }
        })
        // Idles past the stay delay, so a stay interstitial would also have had its chance.
        idleFor(StayInterstitialHelper.IDLE_DELAY_MS + 1_000)
        // The banner is refused with -3, the interstitial is told it isn't needed, and no banner
        // view is added.
        assertEquals(-3, bannerFail)
        assertTrue(interstitialNoNeed)
        assertEquals(0, home.banner().childCount)
        // No ad endpoint is called at all; both of ApiService's ad calls sit under api/ad/.
        assertTrue(backend.requests.none { it.startsWith("api/ad/") })
    }

    @Test
    fun adIdFetchIsRefusedByPolicyOrShieldRulesAndCarriesAFreshTid() {
        newProcess { isAdOpen = true }
        val home = startToHome().get()
        val results = mutableListOf<String>()
        // Each result is recorded as the aid plus whether a tid came back, or as the failure code.
        fun fetch() = home.fetchAdIdAndRun("10004", { aid, tid, _ -> results.add("$aid/${tid.isNotEmpty()}") }, { code, _ -> results.add("fail $code") })

        fetch()
        waitUntil("an answer") { results.size == 1 }
        // A non-empty rulesIds in the backend's answer blocks the aid and gives -3.
        TestBackend.server.rulesIds = listOf("rule-1")
        fetch()
        waitUntil("an answer") { results.size == 2 }
        // With the policy disabled, the refusal arrives before fetch returns, since results is
        // checked without a wait.
        AdPolicy.disable()
        fetch()
        assertEquals(listOf("fake_aid_10004/true", "fail -3", "fail -3"), results)
    }

    @Test
    fun adPolicyModes() {
        // With server ads open, normal ads are allowed and the compliance splash can't be claimed,
        // even with its switch on.
        AdPolicy.applyBootstrap(serverAdOpen = true, complianceSplash = true)
        assertTrue(AdPolicy.canShowNormalAd())
        assertFalse(AdPolicy.tryClaimComplianceSplash())

        // With ads closed but the compliance splash on, the SDK may still start, and the splash
        // can be claimed exactly once.
        AdPolicy.applyBootstrap(serverAdOpen = false, complianceSplash = true)
        assertFalse(AdPolicy.canShowNormalAd())
        assertTrue(AdPolicy.canInitializeAdSdk())
        assertTrue(AdPolicy.tryClaimComplianceSplash())
        assertFalse("claimed once only", AdPolicy.tryClaimComplianceSplash())
        // Finishing the compliance splash stops the SDK from starting.
        AdPolicy.finishComplianceSplash()
        assertFalse(AdPolicy.canInitializeAdSdk())

        // With both switches off, the SDK never starts.
        AdPolicy.applyBootstrap(serverAdOpen = false, complianceSplash = false)
        assertFalse(AdPolicy.canInitializeAdSdk())
    }
}
