/*
 * Lets the user pick a room for the new remote from a two-column grid of cards, then go on to the
 * brand picker. The room list and the chosen room live in the activity-scoped MainViewModel, so
 * later pages in the same activity see the choice. Tapping a card only selects a room; only the
 * confirm button navigates.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentRoomPickerBinding
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.adapter.OptionCardAdapter
import com.evmedor.wnykqmk.bcf.ui.adapter.OptionCardItem
import com.selvoto.base.ad.showBanner

class RoomPickerFragment : BaseFragment<FragmentRoomPickerBinding>(FragmentRoomPickerBinding::inflate) {

    /**
     * activityViewModels shares one instance with the host activity and its other fragments.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Card ids are room ids. A click whose id matches no room is ignored.
     */
    private val adapter = OptionCardAdapter { item ->
        val room = viewModel.rooms().firstOrNull { it.id == item.id } ?: return@OptionCardAdapter
        viewModel.selectRoom(room)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setOnBackClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        binding.roomRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.roomRecyclerView.adapter = adapter
        // Card ids are copied from room ids, which the click handler needs to map a card back to
        // its room.
        adapter.submitList(viewModel.rooms().map { OptionCardItem(it.id, it.title, it.iconRes) })
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun bindListeners() {
        binding.confirmButton.setOnClickListener {
            hostActivity().openBrandPicker()
        }
    }

    override fun observeData() = Unit

    override fun onResume() {
        super.onResume()
        // Not forced, so coming back to the page need not reload the banner; other callers get a
        // forced reload by default.
        refreshBannerAd(forceReload = false)
    }

    fun refreshBannerAd(forceReload: Boolean = true) {
        hostActivity().showBanner(
            binding.palmBottomBannerAd,
            forceReload = forceReload
        )
    }

    private fun hostActivity(): MainActivity = requireActivity() as MainActivity
}
