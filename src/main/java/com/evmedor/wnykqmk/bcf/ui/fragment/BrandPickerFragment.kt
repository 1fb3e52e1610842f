/*
 * Shows a searchable brand list with up to four quick-pick chips above it. Tapping a chip writes
 * the brand name into the search field, and the field's text watcher then re-filters the list
 * through the activity-scoped MainViewModel. Tapping a brand in the list stores it in that shared
 * view model and asks the host MainActivity to open search. The bottom banner is shown on each
 * resume without a forced reload.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.evmedor.wnykqmk.bcf.R
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentBrandPickerBinding
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.MainViewModel
import com.evmedor.wnykqmk.bcf.ui.adapter.BrandAdapter
import com.selvoto.base.ad.showBanner

class BrandPickerFragment : BaseFragment<FragmentBrandPickerBinding>(FragmentBrandPickerBinding::inflate) {

  private val viewModel: MainViewModel by activityViewModels()
  private val adapter = BrandAdapter { brand ->
    viewModel.selectBrand(brand)
    hostActivity().openSearch()
  }

  override fun initView(savedInstanceState: Bundle?) {
    binding.topBar.setOnBackClick {
      requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    binding.brandRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    binding.brandRecyclerView.adapter = adapter

    // renderChips clears chipGroup first, so running initView again rebuilds the chips rather than
    // adding duplicates.
    renderChips()
    // With the default empty keyword, the first list shown is viewModel.brands("").
    submitBrands()
  }

  override fun statusBarInsetTarget(): View = binding.topBar

  override fun bindListeners() {
    binding.searchEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

      override fun afterTextChanged(s: Editable?) {
        // Every edit re-filters the list, including text set by a chip tap, and a null Editable is
        // treated as an empty keyword.
        submitBrands(s?.toString().orEmpty())
      }
    })
  }

  override fun observeData() = Unit

  override fun onResume() {
    super.onResume()
    // Resume passes forceReload false, while outside callers of refreshBannerAd get true by
    // default.
    refreshBannerAd(forceReload = false)
  }

  fun refreshBannerAd(forceReload: Boolean = true) {
    hostActivity().showBanner(
      binding.palmBottomBannerAd,
      forceReload = forceReload
    )
  }

  private fun renderChips() {
    binding.chipGroup.removeAllViews()
    // The dp helper multiplies by screen density and truncates, so at density 2.0 the height is 24
    // → 48 px and at 1.5 a radius of 12 → 18 px.
    val itemHeight = 24.dp
    val itemWidth = 60.dp
    val radius = 12.dp.toFloat()
    // Only the first four brands become chips, and fewer if the unfiltered list is shorter.
    viewModel.brands().take(4).forEach { brand ->
      val chip = TextView(requireContext()).apply {
        text = brand.name
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(ContextCompat.getColor(requireContext(), R.color.stroke_search))
        gravity = Gravity.CENTER
        minimumHeight = itemHeight
        background = GradientDrawable().apply {
          shape = GradientDrawable.RECTANGLE
          setColor(ContextCompat.getColor(requireContext(), R.color.bg_link_tint))
          cornerRadius = radius
        }
        setOnClickListener {
          binding.searchEditText.setText(brand.name)
          // This moves the cursor to the end of the inserted name.
          binding.searchEditText.setSelection(brand.name.length)
        }
      }
      binding.chipGroup.addView(
        chip,
        LinearLayout.LayoutParams(itemWidth, itemHeight).apply {
          marginEnd = 16.dp
        }
      )
    }
  }

  private fun submitBrands(keyword: String = "") {
    adapter.submitList(viewModel.brands(keyword))
  }

  /**
   * The cast throws ClassCastException if the fragment is hosted by any activity other than
   * MainActivity.
   */
  private fun hostActivity(): MainActivity = requireActivity() as MainActivity

  private val Int.dp: Int
    get() = (this * resources.displayMetrics.density).toInt()
}
