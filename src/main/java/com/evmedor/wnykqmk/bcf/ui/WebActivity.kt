/*
 * Shows a page under a title bar, loading either an HTML string or a URL from the launch intent.
 * startUrl and startHtml each put one of the two content extras. initView checks EXTRA_HTML first,
 * so an HTML extra wins if both are present.
 */
package com.evmedor.wnykqmk.bcf.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.evmedor.wnykqmk.bcf.databinding.ActivityWebBinding

/**
 * 网页页：标题栏 + WebView，加载网址或一段 HTML。
 */
class WebActivity : BaseActivity<ActivityWebBinding, EmptyViewModel>() {

    override fun getViewModelClass(): Class<EmptyViewModel> = EmptyViewModel::class.java

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setTitle(intent.getStringExtra(EXTRA_TITLE).orEmpty())
        binding.topBar.setOnBackClick { finish() }
        // Keeps redirects inside this page instead of handing them to a browser.
        binding.webView.webViewClient = WebViewClient()
        val html = intent.getStringExtra(EXTRA_HTML)
        if (html != null) {
            // With a null base URL the content loads as about:blank, and the string is read as
            // UTF-8 HTML.
            binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            // Without an HTML or URL extra this loads an empty string rather than failing.
            binding.webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
        }
    }

    override fun observeViewModel() = Unit

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_HTML = "extra_html"

        /**
         * Only the title and URL are set, so initView takes the loadUrl branch.
         */
        fun startUrl(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_URL, url)
            )
        }

        fun startHtml(context: Context, title: String, html: String) {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_HTML, html)
            )
        }
    }
}
