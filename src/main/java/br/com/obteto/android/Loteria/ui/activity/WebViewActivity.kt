/*
 * Shows a web page passed in the intent extras inside an embedded WebView with a progress bar. It
 * also tracks a webview_opened analytics event tagged with the caller's label. Without a URL, the
 * screen logs an error and closes. Back presses walk the page history before leaving the screen.
 */
package br.com.obteto.android.Loteria.ui.activity

import analytics.AnalyticsEvent

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import base.AppWebViewClient
import app.base.BaseActivity
import base.WebSettingsHelper

import br.com.obteto.android.Loteria.R

import logging.AppLogger

class WebViewActivity : BaseActivity() {

    override val layoutResId: Int = R.layout.activity_webview

    lateinit var webView: WebView

    lateinit var progressBar: ProgressBar

    var url: String = ""

    var analyticsTag: String = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title falls back to the news title string, and the tag falls back to "WebView", when
        // the extras are missing.
        url = intent.getStringExtra("extra_url") ?: ""
        title = intent.getStringExtra("extra_title") ?: getString(R.string.title_activity_news)
        analyticsTag = intent.getStringExtra("extra_analytics_tag") ?: "WebView"

        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)

        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            // This runs in the middle of the block, so the settings after it replace any values it
            // sets for them, while the three settings before it can be changed by it.
            WebSettingsHelper.configure(this)
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }

        webView.webViewClient = AppWebViewClient(this)
        webView.webChromeClient = WebChromeClient()

        if (url.isNotEmpty()) {
            progressBar.visibility = ProgressBar.VISIBLE
            webView.loadUrl(url)
        } else {
            AppLogger.error(java.lang.Exception("No URL provided for WebViewActivity"))
            finish()
        }

        AnalyticsEvent(this).apply {
            setParam("ActionView", analyticsTag)
        }.track("webview_opened")
    }

    override fun initAds() {
        showBannerAd(R.string.banner_6a)
    }

    override fun onBackPressed() {
        // Steps back through pages loaded inside the WebView before closing the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
