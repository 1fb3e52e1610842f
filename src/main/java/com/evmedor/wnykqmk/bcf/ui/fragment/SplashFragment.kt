/*
 * Shows an empty splash screen that sets up no views, observes no data and binds no listeners. It
 * only gives splashTopContent as the view that takes the status bar inset, and its annotation
 * points startup elsewhere.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentSplashBinding

@Deprecated(message = "Cold start is owned by SplashActivity and SplashStartupCoordinator")
class SplashFragment : BaseFragment<FragmentSplashBinding>(
    FragmentSplashBinding::inflate
) {

    override fun initView(savedInstanceState: Bundle?) = Unit

    override fun observeData() = Unit

    override fun bindListeners() = Unit

    override fun statusBarInsetTarget(): View = binding.splashTopContent
    override fun onResume() {
        super.onResume()
    }
}
