package com.gallalor.ime.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.gallalor.ime.R

/** An agreement page shown over the keyboard: a title bar with a close button and the page. */
class PrivacyWebView(context: Context, title: String, url: String) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.exb_layout_privacy_web, null)
    private var closeCallback: (() -> Unit)? = null

    init {
        // Consumes touches no child handles, so they do not reach the keyboard underneath.
        view.setOnTouchListener { _, _ -> true }
        view.findViewById<TextView>(R.id.privacy_web_title).text = title
        view.findViewById<View>(R.id.privacy_web_close).setOnClickListener { closeCallback?.invoke() }
        view.findViewById<WebView>(R.id.privacy_web_view).run {
            settings.javaScriptEnabled = true
            // Links open inside the overlay rather than in a browser.
            webViewClient = WebViewClient()
            loadUrl(url)
        }
    }

    fun setCloseCallback(function: () -> Unit) {
        closeCallback = function
    }
}
