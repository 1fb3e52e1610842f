/*
 * Shows the remote for one saved TV. It reads the device id from its arguments, looks the device
 * up in PalmRemoteRepository, checks the profile, and binds fourteen buttons to TV keys. Each
 * press goes through TvRemoteManager and is logged. Its result leads to a toast, a dialog or, for
 * a sent power key, a stored power flip. initArgs has to set deviceId before initView runs, and
 * initView has to set currentDevice and tvRemoteManager before bindListeners binds any key.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.data.PalmRemoteRepository
import com.evmedor.wnykqmk.bcf.databinding.FragmentTvRemoteBinding
import com.evmedor.wnykqmk.bcf.diagnostics.RemoteDiagnosticLogger
import com.evmedor.wnykqmk.bcf.ir.IrResult
import com.evmedor.wnykqmk.bcf.ir.TvKey
import com.evmedor.wnykqmk.bcf.ir.TvRemoteManager
import com.evmedor.wnykqmk.bcf.model.PalmDevice
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.RemoteToast
import com.evmedor.wnykqmk.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.showBanner

/**
 * 电视遥控页：每个按键发送当前码组里该键的红外码。
 */
class TvRemoteFragment : BaseFragment<FragmentTvRemoteBinding>(FragmentTvRemoteBinding::inflate) {

    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Set only once a device is found; the null check in bindListeners keeps sendKey from touching
     * it otherwise.
     */
    private lateinit var tvRemoteManager: TvRemoteManager
    /**
     * Empty when no argument was passed.
     */
    private var deviceId: String = ""
    /**
     * Kept in memory and replaced after each power toggle, so the next toggle starts from the new
     * state.
     */
    private var currentDevice: PalmDevice? = null

    override fun initArgs(arguments: Bundle?) {
        deviceId = arguments?.getString(ARG_DEVICE_ID).orEmpty()
    }

    override fun observeData() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        // A missing device exits home; currentDevice then stays null and no key is bound.
        val device = resolveDeviceOrExit() ?: return
        currentDevice = device
        tvRemoteManager = TvRemoteManager.get(requireContext())
        binding.pageTitleView.text = device.name

        // Warns but does not block: keys are still bound for an invalid or incomplete profile, and
        // a missing key shows the unsupported-button toast when pressed.
        when (tvRemoteManager.validate(device.remoteProfileId)) {
            TvProfileValidation.INVALID -> RemoteToast.showProfileInvalid()
            TvProfileValidation.KEYS_INCOMPLETE -> RemoteToast.showProfileKeyIncomplete()
            TvProfileValidation.VALID -> Unit
        }

        binding.pageBackView.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.removeView.setOnClickListener {
            showRemoveDialog(device)
        }
    }

    override fun bindListeners() {
        // currentDevice is null when initView found no device; no key is bound on a page that is
        // about to close.
        if (currentDevice == null) return
        listOf(
            binding.tvPowerButton to TvKey.POWER,
            binding.volumeUpButton to TvKey.VOLUME_UP,
            binding.volumeDownButton to TvKey.VOLUME_DOWN,
            binding.channelUpButton to TvKey.CHANNEL_UP,
            binding.channelDownButton to TvKey.CHANNEL_DOWN,
            binding.upButton to TvKey.UP,
            binding.downButton to TvKey.DOWN,
            binding.leftButton to TvKey.LEFT,
            binding.rightButton to TvKey.RIGHT,
            binding.okButton to TvKey.OK,
            binding.menuButton to TvKey.MENU,
            binding.homeButton to TvKey.HOME,
            binding.backButton to TvKey.BACK,
            binding.muteButton to TvKey.MUTE,
        ).forEach { (view, key) ->
            view.setOnClickListener { sendKey(key) }
        }
    }

    override fun statusBarInsetTarget(): View = binding.topBarContainer

    override fun onResume() {
        super.onResume()
        refreshBannerAd(forceReload = false)
    }

    fun refreshBannerAd(forceReload: Boolean = true) {
        hostActivity().showBanner(
            binding.palmBottomBannerAd,
            forceReload = forceReload
        )
    }

    private fun sendKey(key: TvKey) {
        val device = currentDevice ?: return
        // remoteProfileId may be null, in which case TvRemoteManager returns CommandUnavailable.
        val result = tvRemoteManager.send(device.remoteProfileId, key)
        RemoteDiagnosticLogger.log(
            scene = "tv_remote_page",
            message = "ui_send deviceId=${device.id} profileId=${device.remoteProfileId} key=${key.name} result=${result.javaClass.simpleName}"
        )
        when (result) {
            is IrResult.Success -> {
                // Only a sent power key flips the stored power state shown on Home.
                if (key == TvKey.POWER) {
                    // Null counts as off, so the first successful power press stores true and the
                    // next stores false.
                    val powerOn = !(device.tvPowerOn ?: false)
                    // Stored first so Home sees it, then mirrored locally; the flip follows what
                    // the phone sent, not the TV's actual state.
                    PalmRemoteRepository.updateTvPower(device.id, powerOn)
                    currentDevice = device.copy(tvPowerOn = powerOn)
                }
            }

            IrResult.EmitterUnavailable -> {
                PalmDialogHelper.showMessageDialog(
                    requireContext(),
                    title = "当前设备不支持红外",
                    message = "这台手机未检测到红外发射器，暂时无法直接控制电视。",
                    confirmText = "我知道了"
                )
            }

            IrResult.CommandUnavailable -> RemoteToast.showUnsupportedButton()

            is IrResult.Failed -> RemoteToast.showTransmitFailed()
        }
    }

    private fun showRemoveDialog(device: PalmDevice) {
        PalmDialogHelper.showChoiceDialog(
            context = requireContext(),
            title = "删除遥控器",
            secondaryText = "放弃",
            primaryText = "删除遥控器"
        ) {
            // Removed through the view model, then Home opens over a cleared back stack so the
            // page for the deleted device is gone.
            viewModel.removeDevice(device)
            hostActivity().openHome(clearBackStack = true)
        }
    }

    private fun resolveDeviceOrExit(): PalmDevice? {
        // A device that was removed or never saved shows a toast and returns null.
        return PalmRemoteRepository.findDevice(deviceId) ?: run {
            RemoteToast.showDeviceUnavailable()
            // Posted so navigation runs after the current setup call has returned.
            binding.root.post {
                hostActivity().openHome(clearBackStack = true)
            }
            null
        }
    }

    private fun hostActivity(): MainActivity = requireActivity() as MainActivity

    companion object {
        private const val ARG_DEVICE_ID = "device_id"

        /**
         * Build pages through this so ARG_DEVICE_ID is set; a bare constructor leaves deviceId
         * empty.
         */
        fun newInstance(device: PalmDevice): TvRemoteFragment {
            return TvRemoteFragment().apply {
                arguments = Bundle().apply {
                    // Only the id is stored; the device is looked up again when the page opens.
                    putString(ARG_DEVICE_ID, device.id)
                }
            }
        }
    }
}
