/*
 * ExbWebView forwards each event here from its WebViewClient or WebChromeClient. The empty bodies
 * let an implementation ignore the rest.
 */
package com.gallalor.feed.ui.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/** Page events of an ExbWebView; a listener overrides those it needs. */
interface PageEventListener {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    /**
     * ExbWebView sets isFinish before calling this, so the flag already reads true inside it.
     */
    fun onPageFinished(view: WebView?, url: String?) {}

    /**
     * ExbWebView stores newProgress for getProgress before passing it on.
     */
    fun onProgressChanged(view: WebView?, newProgress: Int) {}

    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {}

    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {}
}
