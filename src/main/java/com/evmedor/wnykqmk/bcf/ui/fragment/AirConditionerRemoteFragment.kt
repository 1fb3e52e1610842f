/*
 * Shows an air-conditioner remote for one saved device and turns each button press into a complete
 * next AcState that is sent through AcRemoteManager. initArgs reads the device id, initView looks
 * the device up in PalmRemoteRepository (leaving for home if it is absent), loads its saved state
 * and draws it, then bindListeners wires the buttons. bindListeners returns early unless initView
 * has set currentDevice, so it depends on running after initView. Every action builds a copy of
 * acState; sendState normalizes and transmits it, and only on success stores it in acState and the
 * repository and redraws.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import com.evmedor.wnykqmk.bcf.R
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.data.PalmRemoteRepository
import com.evmedor.wnykqmk.bcf.databinding.FragmentAirConditionerRemoteBinding
import com.evmedor.wnykqmk.bcf.diagnostics.RemoteDiagnosticLogger
import com.evmedor.wnykqmk.bcf.ir.AcEncodeOptions
import com.evmedor.wnykqmk.bcf.ir.AcFanSpeed
import com.evmedor.wnykqmk.bcf.ir.AcMode
import com.evmedor.wnykqmk.bcf.ir.AcRemoteManager
import com.evmedor.wnykqmk.bcf.ir.AcState
import com.evmedor.wnykqmk.bcf.ir.IrResult
import com.evmedor.wnykqmk.bcf.model.PalmDevice
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.RemoteToast
import com.evmedor.wnykqmk.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.showBanner

class AirConditionerRemoteFragment :
    BaseFragment<FragmentAirConditionerRemoteBinding>(FragmentAirConditionerRemoteBinding::inflate) {

    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Assigned only in initView after the device is found; when the device is missing it stays
     * unassigned, and bindListeners also bails out, so sendState is never reached.
     */
    private lateinit var acRemoteManager: AcRemoteManager
    /**
     * Falls back to an empty string when there are no arguments or the key is absent.
     */
    private var deviceId: String = ""
    private var currentDevice: PalmDevice? = null
    /**
     * Holds the last state that was sent successfully, and every button derives its next state
     * from it. For example, at 24 degrees a failed "+" leaves 24 here, so the next press tries 25
     * again.
     */
    private var acState: AcState = AcState()

    override fun initArgs(arguments: Bundle?) {
        deviceId = arguments?.getString(ARG_DEVICE_ID).orEmpty()
    }

    /**
     * Nothing is observed here; the remote state lives in acState and in PalmRemoteRepository.
     */
    override fun observeData() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        // On null, resolveDeviceOrExit has already scheduled the exit. Returning here leaves
        // currentDevice null and the views undrawn.
        val device = resolveDeviceOrExit() ?: return
        currentDevice = device
        acRemoteManager = AcRemoteManager.get(requireContext())
        // Uses the device's saved state after normalizing it, or a default AcState when none was
        // saved.
        acState = device.acState?.normalized() ?: AcState()

        RemoteDiagnosticLogger.log(
            scene = "ac_remote_page",
            message = "open deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId} savedState=${formatState(acState)}"
        )

        binding.backView.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.removeView.setOnClickListener {
            showRemoveDialog(device)
        }

        bindButtonTip(binding.powerButton, "开关", "开启或关闭空调")
        bindButtonTip(binding.heatingButton, "制热", "切换到制热模式")
        bindButtonTip(binding.tagHeatView, "暖气", "切换到制热模式")
        bindButtonTip(binding.windDirectionButton, "扫风", "切换扫风方向")
        bindButtonTip(binding.tagSwingView, "扫风方向", "切换扫风方向")
        bindButtonTip(binding.windSpeedButton, "风速", "切换风速档位")
        bindButtonTip(binding.tagWindSpeedView, "风速大小", "切换风速档位")
        bindButtonTip(binding.coolingButton, "制冷", "切换到制冷模式")
        bindButtonTip(binding.dehumidifyButton, "除湿", "切换到除湿模式")
        bindButtonTip(binding.increaseButton, "温度+", "温度加一度")
        bindButtonTip(binding.decreaseButton, "温度-", "温度减一度")

        renderState()
    }

    override fun bindListeners() {
        val device = currentDevice ?: return
        // Adds one degree to the confirmed temperature, for example 26 becomes 27. Any range limit
        // comes from AcState.normalized inside sendState. The lambda returns sendState's result,
        // which decides whether holding the button repeats.
        bindRepeatStateAction(binding.increaseButton) {
            sendState(device, acState.copy(temperature = acState.temperature + 1))
        }
        bindRepeatStateAction(binding.decreaseButton) {
            sendState(device, acState.copy(temperature = acState.temperature - 1))
        }
        // Only power flips here. Every other button also forces powerOn = true, so pressing a
        // mode, fan or swing button turns the unit on.
        binding.powerButton.setOnClickListener {
            sendState(device, acState.copy(powerOn = !acState.powerOn))
        }
        binding.heatingButton.setOnClickListener {
            sendState(device, acState.copy(powerOn = true, mode = AcMode.HEAT))
        }
        binding.tagHeatView.setOnClickListener {
            sendState(device, acState.copy(powerOn = true, mode = AcMode.HEAT))
        }
        binding.windDirectionButton.setOnClickListener {
            // Besides flipping swingOn, this passes swingToggle = true, which reaches the encoder
            // through AcEncodeOptions.
            sendState(device, acState.copy(powerOn = true, swingOn = !acState.swingOn), swingToggle = true)
        }
        binding.tagSwingView.setOnClickListener {
            sendState(device, acState.copy(powerOn = true, swingOn = !acState.swingOn), swingToggle = true)
        }
        binding.windSpeedButton.setOnClickListener {
            // Moves to the speed returned by fanSpeed.next(); the tag text then shows it through
            // displayLabel.
            sendState(device, acState.copy(powerOn = true, fanSpeed = acState.fanSpeed.next()))
        }
        binding.tagWindSpeedView.setOnClickListener {
            sendState(device, acState.copy(powerOn = true, fanSpeed = acState.fanSpeed.next()))
        }
        binding.coolingButton.setOnClickListener {
            sendState(device, acState.copy(powerOn = true, mode = AcMode.COOL))
        }
        binding.dehumidifyButton.setOnClickListener {
            sendState(device, acState.copy(powerOn = true, mode = AcMode.DRY))
        }
    }

    override fun statusBarInsetTarget(): View = binding.topBarContainer

    override fun onResume() {
        super.onResume()
        // On resume the existing banner is not forced to reload; callers of refreshBannerAd get
        // forceReload = true by default.
        refreshBannerAd(forceReload = false)
    }

    fun refreshBannerAd(forceReload: Boolean = true) {
        hostActivity().showBanner(
            container = binding.palmBottomBannerAd,
            forceReload = forceReload
        )
    }

    /**
     * Draws everything from acState alone. It runs once from initView and again after each
     * successful send, so a failed send leaves the screen unchanged.
     */
    private fun renderState() {
        val state = acState
        binding.temperatureView.text = state.temperature.toString()
        val heatMode = state.mode == AcMode.HEAT
        // Only HEAT shows HOT; COOL, DRY, FAN and AUTO all show COLD with the plain chip
        // background.
        binding.modeChipView.text = if (heatMode) "HOT" else "COLD"
        binding.modeChipView.setBackgroundResource(
            if (heatMode) R.drawable.bg_ac_mode_chip_hot else R.drawable.bg_ac_mode_chip
        )
        binding.powerButton.setImageResource(
            if (state.powerOn) R.drawable.ac_remote_power_on else R.drawable.ac_remote_power_card
        )
        // The active mode button is fully opaque and the others are dimmed to 0.92.
        binding.heatingButton.alpha = if (state.mode == AcMode.HEAT) 1f else 0.92f
        binding.coolingButton.alpha = if (state.mode == AcMode.COOL) 1f else 0.92f
        binding.dehumidifyButton.alpha = if (state.mode == AcMode.DRY) 1f else 0.92f
        binding.windDirectionButton.alpha = when {
            state.swingOn -> 1f
            else -> 0.92f
        }
        val powerSelected = state.powerOn
        updateTagStyle(binding.tagHeatView, heatMode)
        // The wind-speed tag is styled by power state, not by fan speed.
        updateTagStyle(binding.tagWindSpeedView, powerSelected)
        updateTagStyle(binding.tagSwingView, state.swingOn)
        updatePowerEffect(binding.powerButton, powerSelected)
        // Because this when is used as an expression over AcMode it must cover every mode, so
        // adding an AcMode value requires a new branch here and in displayLabel.
        binding.tagHeatView.text = when (state.mode) {
            AcMode.HEAT -> "暖气"
            AcMode.COOL -> "冷气"
            AcMode.DRY -> "除湿"
            AcMode.FAN -> "送风"
            AcMode.AUTO -> "自动"
        }
        binding.tagWindSpeedView.text = state.fanSpeed.displayLabel()
        binding.tagSwingView.text = if (state.swingOn) "扫风开启" else "扫风方向"
    }

    /** True when the state was sent; a held key repeats only while this holds. */
    private fun sendState(device: PalmDevice, nextState: AcState, swingToggle: Boolean = false): Boolean {
        // Normalizing first makes the logged, transmitted, stored and rendered states the same
        // value.
        val normalizedState = nextState.normalized()
        RemoteDiagnosticLogger.log(
            scene = "ac_remote_page",
            message = "ui_send deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId} nextState=${formatState(normalizedState)} swingToggle=$swingToggle"
        )
        return when (
            val result = acRemoteManager.sendState(
                brandName = device.brand.name,
                profileId = device.remoteProfileId,
                state = normalizedState,
                options = AcEncodeOptions(swingToggle = swingToggle)
            )
        ) {
            is IrResult.Success -> {
                // acState is updated before renderState so the redraw reflects the new state; the
                // repository keeps the same state for the next time the page opens.
                acState = normalizedState
                PalmRemoteRepository.updateAcState(device.id, normalizedState)
                RemoteDiagnosticLogger.log(
                    scene = "ac_remote_page",
                    message = "ui_send_success deviceId=${device.id} frequency=${result.command.frequency} patternSize=${result.command.pattern.size}"
                )
                renderState()
                true
            }

            // A missing IR emitter gets a dialog, and returning false stops a held key from
            // repeating, so the dialog is shown once.
            IrResult.EmitterUnavailable -> {
                RemoteDiagnosticLogger.log(
                    scene = "ac_remote_page",
                    message = "ui_send_no_emitter deviceId=${device.id}"
                )
                PalmDialogHelper.showMessageDialog(
                    requireContext(),
                    title = "当前设备不支持红外",
                    message = "这台手机未检测到红外发射器，暂时无法直接控制空调。",
                    confirmText = "我知道了"
                )
                false
            }

            IrResult.CommandUnavailable -> {
                RemoteDiagnosticLogger.log(
                    scene = "ac_remote_page",
                    message = "ui_send_command_unavailable deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId}"
                )
                // This case covers a brand and profile combination that yields no command; the
                // state is not advanced.
                RemoteToast.showUnsupportedBrand()
                false
            }

            is IrResult.Failed -> {
                RemoteDiagnosticLogger.log(
                    scene = "ac_remote_page",
                    message = "ui_send_failed deviceId=${device.id} error=${result.message}"
                )
                // The message from the failure is only logged; the user sees a generic toast.
                RemoteToast.showTransmitFailed()
                false
            }
        }
    }

    private fun showRemoveDialog(device: PalmDevice) {
        PalmDialogHelper.showChoiceDialog(
            context = requireContext(),
            title = "删除遥控器",
            secondaryText = "放弃",
            primaryText = "删除遥控器"
        ) {
            viewModel.removeDevice(device)
            // The device is removed before navigating away. clearBackStack = true is passed, as on
            // the missing-device exit.
            hostActivity().openHome(clearBackStack = true)
        }
    }

    private fun resolveDeviceOrExit(): PalmDevice? {
        // Runs from initView, so a missing device shows a toast and returns null before any
        // listener is bound.
        return PalmRemoteRepository.findDevice(deviceId) ?: run {
            RemoteToast.showDeviceUnavailable()
            // Posting defers navigation to a later main-loop pass, after initView has returned.
            binding.root.post {
                hostActivity().openHome(clearBackStack = true)
            }
            null
        }
    }

    /**
     * The cast throws if this fragment is hosted by any activity other than MainActivity.
     */
    private fun hostActivity(): MainActivity = requireActivity() as MainActivity

    /**
     * Builds the compact state string used only in diagnostic log messages.
     */
    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    private fun AcFanSpeed.displayLabel(): String {
        return when (this) {
            AcFanSpeed.AUTO -> "风速自动"
            AcFanSpeed.LOW -> "风速低"
            AcFanSpeed.MEDIUM -> "风速中"
            AcFanSpeed.HIGH -> "风速高"
        }
    }

    // Runs the action once on press, then keeps repeating it while the view is held and each run
    // succeeds, so a failure (and its dialog or toast) comes once per press.
    private fun bindRepeatStateAction(view: View, action: () -> Boolean) {
        val handler = object : Runnable {
            override fun run() {
                // Each successful run schedules the next one 160 ms later. Holding for one second
                // after a 320 ms initial delay gives sends at 0, 320, 480, 640, 800 and 960 ms,
                // six in all.
                if (action()) view.postDelayed(this, 160)
            }
        }
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val sent = action()
                    // Clears any earlier chain before posting, so repeated down events never leave
                    // two repeat loops running.
                    view.removeCallbacks(handler)
                    if (sent) view.postDelayed(handler, 320)
                    true
                }
                // Both UP and CANCEL stop the loop. Other actions such as MOVE return false and
                // are not consumed.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    view.removeCallbacks(handler)
                    true
                }
                else -> false
            }
        }
    }

    private fun bindButtonTip(view: View, label: String, tip: String) {
        // The same text is used for the platform tooltip and for the toast shown on long press.
        ViewCompat.setTooltipText(view, "$label：$tip")
        view.setOnLongClickListener {
            RemoteToast.showButtonTip("$label：$tip")
            true
        }
    }

    private fun updatePowerEffect(view: View, enabled: Boolean) {
        // Pending animations are cancelled so they cannot overwrite the alpha and scale set below.
        view.animate().cancel()
        view.alpha = if (enabled) 1f else 0.72f
        view.scaleX = if (enabled) 1f else 0.94f
        view.scaleY = if (enabled) 1f else 0.94f
    }

    private fun updateTagStyle(textView: TextView, enabled: Boolean) {
    }

    companion object {
        private const val ARG_DEVICE_ID = "device_id"

        /**
         * Only the device id goes into the arguments; initView reads the current device from
         * PalmRemoteRepository again.
         */
        fun newInstance(device: PalmDevice): AirConditionerRemoteFragment {
            return AirConditionerRemoteFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEVICE_ID, device.id)
                }
            }
        }
    }
}
