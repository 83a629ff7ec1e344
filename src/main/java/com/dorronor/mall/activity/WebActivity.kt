/*
 * Hosts a WebView with JavaScript and DOM storage enabled and loads the URL from the intent. It
 * copies each page's title into the header, and back presses step through the page history before
 * the screen closes.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.R

/** Shows the web page of the URL it is given; links open in the same view. */
class WebActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URL = "url"

        /** Starts in a new task, so any context can start it. */
        @JvmStatic
        fun buildIntent(context: Context, url: String?): Intent =
            buildIntentWithoutFlag(context, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /**
         * Builds the same intent without the new-task flag, for callers that start it from an
         * activity; buildIntent adds the flag on top of this one.
         */
        @JvmStatic
        fun buildIntentWithoutFlag(context: Context, url: String?): Intent =
            Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url)
    }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        findViewById<TextView>(R.id.tvBack).setOnClickListener { onBackPressed() }
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                tvTitle.text = title
            }
        }
        // A missing url extra loads about:blank, so loadUrl always gets a non-null string.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "about:blank")
    }

    override fun onBackPressed() {
        // The header's back button also comes through here, so it steps back in the page history
        // first too.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
