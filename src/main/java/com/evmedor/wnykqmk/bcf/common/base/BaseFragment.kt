package com.evmedor.wnykqmk.bcf.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Inflates VB with the given function. onViewCreated runs initArgs, initView, bindListeners and
 * observeData in that order.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    private var _binding: VB? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    val binding: VB
        get() = _binding!!

    open fun initArgs(arguments: Bundle?) {}

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun bindListeners()

    abstract fun observeData()

    /**
     * Null means no view receives the status bar top padding.
     */
    open fun statusBarInsetTarget(): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArgs(arguments)
        initView(savedInstanceState)
        bindListeners()
        observeData()
        statusBarInsetTarget()?.let { target ->
            // The inset is added to the padding from before the first pass, so passes never stack.
            val baseTop = target.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(target) { v, insets ->
                val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.setPadding(v.paddingLeft, baseTop + topInset, v.paddingRight, v.paddingBottom)
                insets
            }
            ViewCompat.requestApplyInsets(target)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
