/*
 * Runs the settings screen, with two toggle images, several rows that open pages through the host
 * activity, and a bottom banner ad. The toggle images follow the sound and vibration values held
 * in the activity-scoped view model, and taps write the flipped value back. A tap on the export
 * row writes a diagnostic log and shows one toast on success or another on failure. The banner is
 * loaded on every resume, and the host activity must be a MainActivity.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.evmedor.wnykqmk.bcf.R
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentSettingsBinding
import com.evmedor.wnykqmk.bcf.diagnostics.RemoteDiagnosticLogger
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.RemoteToast
import com.selvoto.base.ad.showBanner
import com.selvoto.base.manager.UserProfileManager

class SettingsFragment : BaseFragment<FragmentSettingsBinding>(
    FragmentSettingsBinding::inflate
) {
    /**
     * Scoped to the activity, so the activity and its other fragments see the same sound and
     * vibration values.
     */
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Stays false until the first onResume completes, so only later resumes force a fresh banner.
     */
    private var hasResumedOnce = false

    override fun initView(savedInstanceState: Bundle?) = Unit

    override fun observeData() {
        // The observers only swap the drawable, and the view model holds the state.
        viewModel.soundEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.soundSwitch.setImageResource(if (enabled) R.drawable.settings_toggle_on else R.drawable.settings_toggle_off)
        }
        viewModel.vibrationEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.vibrationSwitch.setImageResource(if (enabled) R.drawable.settings_toggle_on else R.drawable.settings_toggle_off)
        }
        showUserName()
    }

    override fun onResume() {
        super.onResume()
        // The first resume passes false and a return to this screen passes true.
        refreshBannerAd(forceReload = hasResumedOnce)
        hasResumedOnce = true
    }

    override fun bindListeners() {
        binding.soundSwitch.setOnClickListener {
            // An unset value counts as enabled, so the first tap sends false.
            viewModel.updateSound(!(viewModel.soundEnabled.value ?: true))
        }
        binding.vibrationSwitch.setOnClickListener {
            viewModel.updateVibration(!(viewModel.vibrationEnabled.value ?: true))
        }
        binding.contactServiceRow.setOnClickListener { hostActivity().openFeedback("意见反馈") }
        binding.userAgreementRow.setOnClickListener { hostActivity().openWebPage("用户协议", "https://docs.app.example/doc/862608/user.html?time=20260624173129") }
        binding.privacyRow.setOnClickListener { hostActivity().openWebPage("隐私政策", "https://docs.app.example/doc/862608/private.html?time=20260624173129") }
        binding.aboutRow.setOnClickListener { hostActivity().openAboutUs() }
        // A null result from export shows the failure toast, and a file shows its absolute path.
        binding.exportDiagnosticRow.setOnClickListener { RemoteDiagnosticLogger.export()?.let { RemoteToast.showDiagnosticLogExported(it.absolutePath) } ?: RemoteToast.showDiagnosticLogExportFailed() }
    }

    fun showUserName() {
        // With no stored profile the text is set to null, which leaves the label empty.
        binding.userName.text = UserProfileManager.getUserProfile()?.username

    }

    override fun statusBarInsetTarget(): View = binding.topBar

    fun refreshBannerAd(forceReload: Boolean = true) {
        hostActivity().showBanner(binding.palmBottomBannerAd, forceReload = forceReload)
    }

    fun refreshPageAds(forceReload: Boolean = true) {
        refreshBannerAd(forceReload = forceReload)
    }

    fun restorePageAdsIfMissing() {
        // Reloads only when the container holds no child views, and does not force a reload.
        if (binding.palmBottomBannerAd.childCount == 0) {
            refreshBannerAd(forceReload = false)
        }
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    private fun hostActivity(): MainActivity = requireActivity() as MainActivity

}
