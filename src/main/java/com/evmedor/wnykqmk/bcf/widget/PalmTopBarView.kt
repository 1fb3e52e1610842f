/*
 * A title bar that inflates its binding layout into itself, reads title, action text and
 * back-button visibility from XML attributes once at construction, then lets callers change these
 * and attach click handlers at runtime.
 */
package com.evmedor.wnykqmk.bcf.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.evmedor.wnykqmk.bcf.R
import com.evmedor.wnykqmk.bcf.databinding.ViewPalmTopBarBinding

/**
 * 自定义标题栏
 */
class PalmTopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = ViewPalmTopBarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Passing defStyleAttr lets a theme attribute supply defaults; the TypedArray is recycled
        // at the end of this block.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PalmTopBarView, defStyleAttr, 0)
        binding.titleView.text = typedArray.getString(R.styleable.PalmTopBarView_palmTitle).orEmpty()
        val actionText = typedArray.getString(R.styleable.PalmTopBarView_palmActionText).orEmpty()
        binding.actionView.text = actionText
        // At construction only an empty string hides the action, while setActionText also hides
        // blank text such as spaces.
        binding.actionView.isVisible = actionText.isNotEmpty()
        // The back button is visible unless palmShowBack is set to false.
        binding.backView.isVisible = typedArray.getBoolean(R.styleable.PalmTopBarView_palmShowBack, true)
        typedArray.recycle()
    }

    fun setTitle(title: CharSequence) {
        binding.titleView.text = title
    }

    fun setActionText(text: CharSequence?) {
        binding.actionView.text = text
        binding.actionView.isVisible = !text.isNullOrBlank()
    }

    fun showBack(show: Boolean) {
        binding.backView.isVisible = show
    }

    /**
     * Each call replaces the previous listener, and the lambda runs on every click.
     */
    fun setOnBackClick(block: () -> Unit) {
        binding.backView.setOnClickListener { block() }
    }

    fun setOnActionClick(block: () -> Unit) {
        binding.actionView.setOnClickListener { block() }
    }
}
