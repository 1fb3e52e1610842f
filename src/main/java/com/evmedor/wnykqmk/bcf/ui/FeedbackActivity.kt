/*
 * Shows a feedback form and, on submit, hands the trimmed text to a mail app through a mailto
 * SENDTO intent. The title comes from the launch intent and is also used as the mail subject.
 * start() puts the title extra that initView reads.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.evmedor.wnykqmk.bcf.R
import com.evmedor.wnykqmk.bcf.databinding.ActivityFeedbackBinding

/**
 * 意见反馈页：填写内容后交给邮件应用发送。
 */
class FeedbackActivity : BaseActivity<ActivityFeedbackBinding, EmptyViewModel>() {

    override fun getViewModelClass(): Class<EmptyViewModel> = EmptyViewModel::class.java

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun initView(savedInstanceState: Bundle?) {
        // A launch without the extra gives an empty title and an empty mail subject, not a crash.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.topBar.setTitle(title)
        binding.topBar.setOnBackClick { finish() }
        binding.submitButton.setOnClickListener {
            // Trimmed first, so input of only spaces counts as blank and no mail app opens.
            val text = binding.feedbackEditText.text?.toString().orEmpty().trim()
            if (text.isBlank()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // ACTION_SENDTO with a mailto URI is answered only by mail apps; the recipient is the
            // feedback_email string resource.
            val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)))
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
            // With no app that handles mailto, startActivity throws ActivityNotFoundException; it
            // becomes a toast so the page stays open.
            try {
                startActivity(mailIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "未找到可用的邮件应用", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun observeViewModel() = Unit

    companion object {
        private const val EXTRA_TITLE = "extra_title"

        fun start(context: Context, title: String) {
            context.startActivity(Intent(context, FeedbackActivity::class.java).putExtra(EXTRA_TITLE, title))
        }
    }
}
