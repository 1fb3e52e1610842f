/*
 * Shows every PalmDeviceType as a card in a two-column grid. Each card's id is the enum constant's
 * name, so a tap maps back to its entry and stores it in the activity-scoped MainViewModel. The
 * confirm button asks the host MainActivity to open the room picker, and the bottom banner is
 * refreshed on each resume.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentDeviceTypeBinding
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.adapter.OptionCardAdapter
import com.evmedor.wnykqmk.bcf.ui.adapter.OptionCardItem
import com.selvoto.base.ad.showBanner
import android.view.View

class DeviceTypeFragment : BaseFragment<FragmentDeviceTypeBinding>(FragmentDeviceTypeBinding::inflate) {

  private val viewModel: MainViewModel by activityViewModels()
  private val adapter = OptionCardAdapter { item ->
    val type = PalmDeviceType.entries.firstOrNull { it.name == item.id } ?: return@OptionCardAdapter
    viewModel.selectType(type)
  }

  override fun initView(savedInstanceState: Bundle?) {
    binding.topBar.setOnBackClick {
      requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    binding.deviceTypeRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
    binding.deviceTypeRecyclerView.adapter = adapter
    // Passing it.name as the id keeps the lookup above working in both directions, and the cards
    // follow the enum's declaration order.
    adapter.submitList(PalmDeviceType.entries.map { OptionCardItem(it.name, it.displayName, it.iconRes) })

    binding.confirmButton.setOnClickListener {
      hostActivity().openRoomPicker()
    }
  }

  override fun statusBarInsetTarget(): View = binding.topBar

  override fun bindListeners() = Unit

  override fun observeData() = Unit

  override fun onResume() {
    super.onResume()
    // Resume does not force a reload, while refreshBannerAd called elsewhere defaults to forcing
    // one.
    refreshBannerAd(forceReload = false)
  }

  fun refreshBannerAd(forceReload: Boolean = true) {
    hostActivity().showBanner(
      binding.palmBottomBannerAd,
      forceReload = forceReload
    )
  }

  /**
   * The cast throws ClassCastException if the host activity is not MainActivity.
   */
  private fun hostActivity(): MainActivity = requireActivity() as MainActivity
}
