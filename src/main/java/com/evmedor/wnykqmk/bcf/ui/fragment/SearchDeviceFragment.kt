/*
 * Lists candidate code groups from the view model and tests them one at a time. Tapping a row
 * sends its test signal, and a successful send opens a dialog asking whether the device reacted.
 * Yes saves the candidate as a device and opens its remote over a cleared Home. No moves on to the
 * next candidate by index in the view model's list until the list runs out. The current type and
 * brand also come from the activity-scoped MainViewModel.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentSearchDeviceBinding
import com.evmedor.wnykqmk.bcf.ir.AcEncodeOptions
import com.evmedor.wnykqmk.bcf.ir.AcRemoteManager
import com.evmedor.wnykqmk.bcf.ir.IrResult
import com.evmedor.wnykqmk.bcf.ir.IrTransmitter
import com.evmedor.wnykqmk.bcf.ir.TvKey
import com.evmedor.wnykqmk.bcf.ir.TvRemoteManager
import com.evmedor.wnykqmk.bcf.model.AcSearchCandidate
import com.evmedor.wnykqmk.bcf.model.PalmSearchCandidate
import com.evmedor.wnykqmk.bcf.model.TvSearchCandidate
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.RemoteToast
import com.evmedor.wnykqmk.bcf.ui.adapter.SearchResultAdapter
import com.evmedor.wnykqmk.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.showBanner

/**
 * 码组匹配页：逐个试发码组，设备有反应即保存并打开遥控器。
 */
class SearchDeviceFragment : BaseFragment<FragmentSearchDeviceBinding>(FragmentSearchDeviceBinding::inflate) {

    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Rows carry only ids, so the candidate is looked up again; an id the view model no longer
     * knows is ignored.
     */
    private val adapter = SearchResultAdapter { result ->
        viewModel.findSearchCandidate(result.id)?.let { tryCandidate(it) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setOnBackClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Shows the type icon only when a type is selected; otherwise the layout's own image
        // stays.
        viewModel.currentType()?.let { binding.deviceImageView.setImageResource(it.iconRes) }

        binding.searchRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.searchRecyclerView.adapter = adapter
        // The list fills as soon as the page opens, without waiting for the search button.
        search()
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun bindListeners() {
        binding.searchButton.setOnClickListener { search() }
    }

    override fun observeData() = Unit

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

    /**
     * The searching layout is shown and hidden inside one synchronous call, so no frame is drawn
     * in between.
     */
    private fun search() {
        binding.searchingLayout.visibility = View.VISIBLE
        val results = viewModel.searchCandidates()
        adapter.submitList(results)
        binding.searchingLayout.visibility = View.GONE
        if (results.isEmpty()) {
            RemoteToast.showNoCandidateFound()
        }
    }

    /**
     * Sends the candidate's test command; only a successful send asks whether the device reacted.
     */
    private fun tryCandidate(candidate: PalmSearchCandidate) {
        val context = requireContext()
        // AC candidates send their own state with default encode options under the current brand
        // name, which is empty when no brand is set. Any other candidate type counts as
        // unavailable.
        val result = when (candidate) {
            is AcSearchCandidate -> AcRemoteManager.get(context).sendState(
                brandName = viewModel.currentBrand()?.name.orEmpty(),
                profileId = candidate.profileId,
                state = candidate.state,
                options = AcEncodeOptions()
            )
            is TvSearchCandidate -> {
                // Without an attached command the profile's power key is sent instead.
                val command = candidate.command
                if (command != null) {
                    IrTransmitter(context).transmit(command)
                } else {
                    TvRemoteManager.get(context).send(candidate.profileId, TvKey.POWER)
                }
            }
            else -> IrResult.CommandUnavailable
        }
        // Each result maps to exactly one reaction; only Success leads on to the question dialog.
        when (result) {
            is IrResult.Success -> showReactionDialog(candidate)
            IrResult.EmitterUnavailable -> PalmDialogHelper.showMessageDialog(
                context,
                title = "当前设备不支持红外",
                message = "这台手机未检测到红外发射器，暂时无法直接控制设备。",
                confirmText = "我知道了"
            )
            IrResult.CommandUnavailable -> RemoteToast.showUnsupportedBrand()
            is IrResult.Failed -> RemoteToast.showTransmitFailed()
        }
    }

    private fun showReactionDialog(candidate: PalmSearchCandidate) {
        PalmDialogHelper.showReactionDialog(
            requireActivity(),
            title = "设备有反应吗？",
            message = "已发送${candidate.label}的测试信号，请确认设备是否有响应",
            onYes = { saveCandidate(candidate) },
            onNo = { tryNextCandidate(candidate) }
        )
    }

    private fun saveCandidate(candidate: PalmSearchCandidate) {
        // Null from the view model means no device was made, so the page stays open for another
        // try.
        val device = viewModel.createSelectedDevice(candidate) ?: run {
            RemoteToast.showSaveFailed()
            return
        }
        val host = hostActivity()
        // Clears back to Home first and then opens the remote, so this search page is gone before
        // the remote appears.
        host.openHome(clearBackStack = true)
        host.openRemote(device)
    }

    private fun tryNextCandidate(candidate: PalmSearchCandidate) {
        // Example: rejecting the candidate at index 2 tries index 3. Past the end,
        // searchCandidateAt gives null and the no-candidate toast shows.
        val next = viewModel.searchCandidateAt(viewModel.searchCandidateIndex(candidate.id) + 1)
        if (next == null) {
            RemoteToast.showNoCandidateFound()
        } else {
            tryCandidate(next)
        }
    }

    private fun hostActivity(): MainActivity = requireActivity() as MainActivity
}
