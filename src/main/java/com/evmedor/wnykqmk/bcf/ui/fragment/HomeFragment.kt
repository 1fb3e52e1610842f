/*
 * Shows a two-column grid with one card for each PalmDeviceType, a single-column list of saved
 * devices from the activity-scoped MainViewModel, and a bottom banner ad. Tapping a type card
 * selects that type in the view model and opens the room picker. Tapping a saved device opens its
 * remote. Both add buttons start a manual add and then open the device-type screen. All navigation
 * goes through the hosting MainActivity, so this fragment must be attached to that activity.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentHomeBinding
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.adapter.HomeDeviceAdapter
import com.evmedor.wnykqmk.bcf.ui.adapter.OptionCardAdapter
import com.evmedor.wnykqmk.bcf.ui.adapter.OptionCardItem
import com.selvoto.base.ad.showBanner

/**
 * 首页。
 *
 * 页面包含：
 * 1. 顶部状态栏占位区；
 * 2. 设备类型网格；
 * 3. 已添加设备列表/空状态；
 * 4. 底部 Banner 广告区。
 *
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>(FragmentHomeBinding::inflate) {

    /**
     * activityViewModels shares this instance with MainActivity and its other fragments, so the
     * type chosen here is still there on the screens opened next.
     */
    private val viewModel: MainViewModel by activityViewModels()

    private val deviceAdapter = HomeDeviceAdapter { item ->
        hostActivity().openRemote(item)
    }
    private val deviceTypeAdapter = OptionCardAdapter { item ->
        PalmDeviceType.entries.find { it.name == item.id }?.let {
            viewModel.selectType(it)
            hostActivity().openRoomPicker()
        }
    }
    /**
     * Stays false until the first onResume, so the first banner load can be told apart from later
     * returns to this page.
     */
    private var hasResumedOnce = false

    override fun statusBarInsetTarget(): View = binding.homeTopContent

    override fun initView(savedInstanceState: Bundle?) {
        binding.deviceTypeRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.deviceTypeRecyclerView.adapter = deviceTypeAdapter
        binding.deviceRecyclerView.layoutManager = GridLayoutManager(requireContext(), 1)
        binding.deviceRecyclerView.adapter = deviceAdapter
        val deviceTypeList = PalmDeviceType.entries
            .map {
                OptionCardItem(
                    id = it.name,
                    title = it.displayName,
                    imageRes = it.iconSelect
                )
            }
        deviceTypeAdapter.submitList(deviceTypeList)
    }

    private fun openDeviceType() {
        viewModel.startManualAdd()
        hostActivity().openDeviceType()
    }

    override fun observeData() {
        viewModel.devices.observe(viewLifecycleOwner) { devices ->
            deviceAdapter.submitList(devices)
            // Only one of the empty layout and the device list is visible at a time: an empty list
            // shows the empty layout, any device shows the list.
            binding.emptyLayout.visibility = if (devices.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            binding.deviceRecyclerView.visibility = if (devices.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume loads the banner without forcing a reload; every later resume, such as
        // coming back from the remote screen, forces a fresh one.
        refreshBannerAd(forceReload = hasResumedOnce)
        hasResumedOnce = true
    }

    fun refreshBannerAd(forceReload: Boolean = true) {
        hostActivity().showBanner(
            container = binding.palmBottomBannerAd,
            forceReload = forceReload
        )
    }

    /**
     * 刷新当前页面广告位（仅 Banner）。
     */
    fun refreshPageAds(forceReload: Boolean = true) {
        refreshBannerAd(forceReload)
    }

    /**
     * 如果广告容器为空，则补拉一次 Banner。
     */
    fun restorePageAdsIfMissing() {
        // A container with no child views holds no ad, so only then is a banner requested, without
        // forcing a reload.
        if (binding.palmBottomBannerAd.childCount == 0) {
            refreshBannerAd(forceReload = false)
        }
    }

    override fun bindListeners() {
        binding.addRemoteButton.setOnClickListener { openDeviceType() }
        binding.emptyAddButton.setOnClickListener { openDeviceType() }
    }

    private fun hostActivity(): MainActivity = requireActivity() as MainActivity
}
