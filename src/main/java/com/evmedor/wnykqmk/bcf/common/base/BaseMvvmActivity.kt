package com.evmedor.wnykqmk.bcf.common.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Builds the binding from the VB type argument and the view model from getViewModelClass().
 */
abstract class BaseMvvmActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    lateinit var binding: VB
        protected set

    lateinit var viewModel: VM
        protected set

    abstract fun getViewModelClass(): Class<VM>

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun observeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        // The activity's provider, so fragments using activityViewModels() get this same instance.
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        initView(savedInstanceState)
        observeViewModel()
    }

    /**
     * Walks up the generic superclasses to the first one whose first type argument is a
     * ViewBinding class, then calls its static inflate(LayoutInflater).
     */
    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(): VB {
        var type: Type? = javaClass.genericSuperclass
        while (type != null) {
            val raw = if (type is ParameterizedType) {
                val argument = type.actualTypeArguments.firstOrNull()
                if (argument is Class<*> && ViewBinding::class.java.isAssignableFrom(argument)) {
                    return argument.getMethod("inflate", LayoutInflater::class.java)
                        .invoke(null, layoutInflater) as VB
                }
                type.rawType
            } else {
                type
            }
            type = (raw as? Class<*>)?.genericSuperclass
        }
        error("No ViewBinding type argument found for ${javaClass.name}")
    }
}
