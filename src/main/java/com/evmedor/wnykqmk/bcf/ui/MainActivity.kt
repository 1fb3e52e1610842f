/*
 * Hosts the app's single fragment container and acts as the navigator that fragments call to move
 * between screens, with a two-tab bottom bar for home and settings at its root. Each navigation
 * swaps the container's fragment, then on the next main-thread pass records the stay scene,
 * reloads the visible page's ads and usually asks InterstitialFlowHelper to show an interstitial
 * tagged with a scene string. Fragment transactions go through runFragmentActionWhenReady, which
 * holds one action while state is saved and replays it from onResume. The selected tab survives
 * recreation through the saved-instance bundle.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.hjq.toast.Toaster
import com.evmedor.wnykqmk.bcf.R
import com.evmedor.wnykqmk.bcf.ad.InterstitialFlowHelper
import com.evmedor.wnykqmk.bcf.databinding.ActivityMainBinding
import com.evmedor.wnykqmk.bcf.model.PalmDevice
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.ui.fragment.AirConditionerRemoteFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.BrandPickerFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.DeviceTypeFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.HomeFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.PolicyFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.RoomPickerFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.SearchDeviceFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.SettingsFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.TvRemoteFragment
import com.selvoto.base.BaseApplication

class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>() {

    /**
     * Wall-clock time of the last root-level back press, used for the double-press exit window; 0
     * means none yet.
     */
    private var lastBackPressedAt = 0L
    /**
     * Holds at most one deferred transaction; a second call while state is saved replaces the
     * first.
     */
    private var pendingFragmentAction: (() -> Unit)? = null
    private var currentTab = TabType.HOME

    /**
     * The back callback pops one back-stack entry when there is one, and only at the root uses the
     * double-press exit.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initBottomTab()

        // On recreation the fragment manager restores the previous fragments, so no root is
        // replaced here; only the saved tab and its tab bar look are restored.
        if (savedInstanceState == null) {
            switchTab(TabType.HOME)
        } else {
            currentTab = TabType.valueOf(savedInstanceState.getString(KEY_CURRENT_TAB, TabType.HOME.name))
            updateTabUI(currentTab)
        }

        // Fires on every push and pop, so the stay scene and ads follow the visible fragment even
        // for changes not started here.
        supportFragmentManager.addOnBackStackChangedListener {
            updateStayScene()
            refreshCurrentPageAds(forceReload = true)
        }

        onBackPressedDispatcher.addCallback(this) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                runFragmentActionWhenReady {
                    supportFragmentManager.popBackStack()
                    // Posted so the lookups run after the pop, seeing the fragment that is now
                    // shown rather than the one being removed.
                    binding.fragmentContainer.post {
                        updateStayScene()
                        refreshCurrentPageAds(forceReload = true)
                        InterstitialFlowHelper.showSceneInterstitial(
                            activity = this@MainActivity,
                            scene = currentFragmentScene("fragment_return"),
                            onFinished = { restoreCurrentPageAdsIfMissing() }
                        )
                    }
                }
            } else {
                handleHomeBackPress()
            }
        }
    }

    private fun initBottomTab() {
        binding.navHome.setOnClickListener {
            switchTab(TabType.HOME)
        }

        binding.navUser.setOnClickListener {
            switchTab(TabType.USER)
        }
    }

    private fun switchTab(tab: TabType) {
        // Tapping the already selected tab while at its root with a fragment present does nothing,
        // so no rebuild, ad reload or interstitial; the same tab from a deeper screen still clears
        // the stack.
        if (currentTab == tab && supportFragmentManager.backStackEntryCount == 0 && supportFragmentManager.findFragmentById(binding.fragmentContainer.id) != null) {
            return
        }
        currentTab = tab

        // Both tabs start from an empty back stack, so back at a tab root goes to the exit check.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        when (tab) {
            TabType.HOME -> replaceRoot(HomeFragment())
            TabType.USER -> replaceRoot(SettingsFragment())
        }

        updateTabUI(tab)
        val scene = when (tab) {
            TabType.HOME -> "switch_tab_home"
            TabType.USER -> "switch_tab_user"
        }
        // Runs after the queued root replace so the scene and ad refresh see the new tab fragment.
        binding.fragmentContainer.post {
            updateStayScene()
            refreshCurrentPageAds(forceReload = true)
            InterstitialFlowHelper.showSceneInterstitial(
                activity = this@MainActivity,
                scene = scene,
                onFinished = { restoreCurrentPageAdsIfMissing() }
            )
        }
    }

    /**
     * Only changes icons and text colours; it never touches fragments, which lets initView restore
     * the look after recreation.
     */
    private fun updateTabUI(tab: TabType) {
        val primary = ContextCompat.getColor(this, R.color.theme_primary)
        val normal = ContextCompat.getColor(this, R.color.nav_icon_normal)

        when (tab) {
            TabType.HOME -> {
                binding.ivHome.setImageResource(R.drawable.icon_home_select)
                binding.tvHome.setTextColor(primary)
                binding.ivUser.setImageResource(R.drawable.icon_user)
                binding.tvUser.setTextColor(normal)
            }

            TabType.USER -> {
                binding.ivHome.setImageResource(R.drawable.icon_home)
                binding.tvHome.setTextColor(normal)
                binding.ivUser.setImageResource(R.drawable.icon_user_select)
                binding.tvUser.setTextColor(primary)
            }
        }
    }

    /**
     * After the switch it dispatches interstitials that an earlier splash or activity hop left
     * pending, without a scene interstitial of its own.
     */
    fun openHome(clearBackStack: Boolean = false) {
        if (clearBackStack) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        switchTab(TabType.HOME)
        binding.fragmentContainer.post {
            updateStayScene()
            refreshCurrentPageAds(forceReload = true)
            InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(this)
            InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(this)
        }
    }

    fun openDeviceType() {
        open(DeviceTypeFragment(), "enter_device_type")
    }

    fun openRoomPicker() {
        open(RoomPickerFragment(), "enter_room_picker")
    }

    fun openBrandPicker() {
        open(BrandPickerFragment(), "enter_brand_picker")
    }

    fun openSearch() {
        open(SearchDeviceFragment(), "enter_search_device")
    }

    fun openRemote(device: PalmDevice) {
        // The when covers both device types, so each device maps to exactly one remote screen.
        val fragment = when (device.type) {
            PalmDeviceType.AIR_CONDITIONER -> AirConditionerRemoteFragment.newInstance(device)
            PalmDeviceType.TV -> TvRemoteFragment.newInstance(device)
        }
        // Builds scenes such as "enter_remote_tv" or "enter_remote_air_conditioner" from the enum
        // name.
        open(fragment, "enter_remote_${device.type.name.lowercase()}")
    }

    fun openSettings() {
        open(SettingsFragment(), "enter_settings")
    }

    /**
     * Same push as open but with no interstitial afterwards.
     */
    fun openPolicy(title: String, body: String) {
        runFragmentActionWhenReady {
            supportFragmentManager.beginTransaction()
                .replace(
                    binding.fragmentContainer.id,
                    PolicyFragment.newInstance(title, body)
                )
                .addToBackStack("PolicyFragment")
                .commit()
            binding.fragmentContainer.post {
                updateStayScene()
                refreshCurrentPageAds(forceReload = true)
            }
        }
    }

    fun openWebPage(title: String, url: String) {
        WebActivity.startUrl(this, url, title)
    }

    fun openWebHtml(title: String, html: String) {
        WebActivity.startHtml(this, title, html)
    }

    /**
     * The interstitial is only marked here; it is dispatched later, and
     * onPendingNextActivityInterstitialFinished restores page ads when it ends.
     */
    fun openFeedback(title: String) {
        InterstitialFlowHelper.markNextActivityInterstitial(this, "enter_feedback")
        FeedbackActivity.start(this, title)
    }

    fun openAboutUs() {
        InterstitialFlowHelper.markNextActivityInterstitial(this, "enter_about_us")
        AboutUsActivity.start(this)
    }

    override fun onResume() {
        // Set before super.onResume so the stay key already matches the visible fragment when the
        // base class resumes.
        updateStayScene()
        super.onResume()
        // A transaction deferred while state was saved runs here, once the fragment manager
        // accepts commits again.
        flushPendingFragmentAction()
        // The base application can ask for one resume to skip the ad reload; that request is
        // consumed here.
        val shouldSkipRefresh = BaseApplication.consumePageAdRefreshSkip(this, "MainActivity.onResume")
        if (!shouldSkipRefresh) {
            refreshCurrentPageAds(forceReload = true)
        }
    }

    /**
     * The back-stack name is the fragment's simple class name, so entries for the same screen
     * share a name.
     */
    private fun open(fragment: Fragment, scene: String) {
        runFragmentActionWhenReady {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, fragment)
                .addToBackStack(fragment.javaClass.simpleName)
                .commit()
            binding.fragmentContainer.post {
                updateStayScene()
                refreshCurrentPageAds(forceReload = true)
                InterstitialFlowHelper.showSceneInterstitial(
                    activity = this@MainActivity,
                    scene = scene,
                    onFinished = { restoreCurrentPageAdsIfMissing() }
                )
            }
        }
    }

    /**
     * Not added to the back stack, so the tab root is what remains after popping everything.
     */
    private fun replaceRoot(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment)
            .commit()
        binding.fragmentContainer.post {
            updateStayScene()
        }
    }

    private fun currentFragmentScene(prefix: String): String {
        val fragmentClassName = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)?.javaClass?.simpleName.orEmpty()
        // With an empty container the class name is blank and only the prefix is returned.
        return if (fragmentClassName.isBlank()) prefix else "${prefix}_$fragmentClassName"
    }

    /**
     * Example: a press at t=10000 stores the time and shows a toast; a second at 12500 is 2500 ms
     * later, within 3000, so the task goes to the background and the activity finishes; a second
     * at 13500 instead shows the toast again and restarts the window. The first press always
     * toasts because the stored time starts at 0.
     */
    private fun handleHomeBackPress() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressedAt <= 3000L) {
            moveTaskToBack(true)
            finish()
        } else {
            lastBackPressedAt = now
            Toaster.show("再按一次返回手机主屏幕")
        }
    }

    private fun updateStayScene() {
        updateStaySceneKey(currentStayScene())
    }

    override fun getStayInterstitialSceneKey(): String {
        return currentStayScene()
    }

    override fun onPendingNextActivityInterstitialFinished() {
        binding.fragmentContainer.post {
            restoreCurrentPageAdsIfMissing()
        }
    }

    /**
     * Fragments without a fixed key fall back to their class name, and an empty container gives
     * "main_unknown".
     */
    private fun currentStayScene(): String {
        return when (val fragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is HomeFragment -> "main_home"
            is SettingsFragment -> "main_settings"
            is DeviceTypeFragment -> "main_device_type"
            is RoomPickerFragment -> "main_room_picker"
            is BrandPickerFragment -> "main_brand_picker"
            is SearchDeviceFragment -> "main_search_device"
            is TvRemoteFragment -> "main_tv_remote"
            is AirConditionerRemoteFragment -> "main_air_conditioner_remote"
            else -> fragment?.javaClass?.simpleName ?: "main_unknown"
        }
    }

    /**
     * Home and settings reload all page ads; the other listed screens reload only a banner, and
     * any other fragment, such as the policy page, is left as is.
     */
    private fun refreshCurrentPageAds(forceReload: Boolean) {
        when (val fragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is HomeFragment -> fragment.refreshPageAds(forceReload)
            is SettingsFragment -> fragment.refreshPageAds(forceReload)
            is DeviceTypeFragment -> fragment.refreshBannerAd(forceReload)
            is RoomPickerFragment -> fragment.refreshBannerAd(forceReload)
            is BrandPickerFragment -> fragment.refreshBannerAd(forceReload)
            is SearchDeviceFragment -> fragment.refreshBannerAd(forceReload)
            is TvRemoteFragment -> fragment.refreshBannerAd(forceReload)
            is AirConditionerRemoteFragment -> fragment.refreshBannerAd(forceReload)
        }
    }

    /**
     * Called after an interstitial ends; only the two tab roots have ads to restore.
     */
    private fun restoreCurrentPageAdsIfMissing() {
        when (val fragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is HomeFragment -> fragment.restorePageAdsIfMissing()
            is SettingsFragment -> fragment.restorePageAdsIfMissing()
        }
    }

    // Transactions after state is saved would fail, so the action is kept until onResume.
    private fun runFragmentActionWhenReady(action: () -> Unit) {
        // Actions requested while finishing or destroyed are dropped, not deferred.
        if (isFinishing || isDestroyed) return
        if (supportFragmentManager.isStateSaved) {
            pendingFragmentAction = action
        } else {
            action()
        }
    }

    private fun flushPendingFragmentAction() {
        // Cleared before running, so an action that defers itself again is kept rather than lost.
        val action = pendingFragmentAction ?: return
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return
        pendingFragmentAction = null
        action()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in initView with HOME as the default when the key is absent.
        outState.putString(KEY_CURRENT_TAB, currentTab.name)
    }

    override fun getViewModelClass() = MainViewModel::class.java

    override fun observeViewModel() = Unit

    companion object {
        private const val KEY_CURRENT_TAB = "current_tab"

        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    private enum class TabType {
        HOME,
        USER
    }
}
