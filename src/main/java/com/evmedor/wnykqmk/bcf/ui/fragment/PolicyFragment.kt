/*
 * Shows a title bar and a body of text, both taken from the fragment arguments, with a back
 * button. newInstance stores the two strings under the private keys that initArgs reads back, so
 * instances should be built through it. A missing argument is shown as an empty string.
 */
package com.evmedor.wnykqmk.bcf.ui.fragment

import android.os.Bundle
import com.evmedor.wnykqmk.bcf.common.base.BaseFragment
import com.evmedor.wnykqmk.bcf.databinding.FragmentPolicyBinding

class PolicyFragment : BaseFragment<FragmentPolicyBinding>(FragmentPolicyBinding::inflate) {

    private var title: String = ""
    private var content: String = ""

    override fun initArgs(arguments: Bundle?) {
        title = arguments?.getString(ARG_TITLE) ?: ""
        content = arguments?.getString(ARG_CONTENT) ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setTitle(title)
        binding.topBar.setOnBackClick {
            // Going through the back dispatcher runs any registered back callbacks, just as the
            // system back gesture does.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.contentView.setText(content)
    }

    override fun bindListeners() {}

    override fun observeData() {}

    companion object {
        private const val ARG_TITLE   = "arg_title"
        private const val ARG_CONTENT = "arg_content"
        fun newInstance(title: String, content: String) = PolicyFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_CONTENT, content)
            }
        }
    }
}
