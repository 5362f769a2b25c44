package com.gallalor.common.webview

import android.webkit.JavascriptInterface
import unnamed.JsListener

/** The script interface of WebViewActivity's pages (window.android). */
class JsInteraction {

    private var openUrlCallback: ((String?) -> Unit)? = null
    private var jsListener: JsListener? = null

    fun setOpenUrlCallback(callback: (String?) -> Unit) {
        openUrlCallback = callback
    }

    fun setJsListener(listener: JsListener) {
        jsListener = listener
    }

    /** Opens [url] in a new page. */
    @JavascriptInterface
    fun openUrl(url: String?) {
        openUrlCallback?.invoke(url)
    }

    @JavascriptInterface
    fun close() {
        jsListener?.onClose()
    }

    /** Closes the page, with what the page passes along. */
    @JavascriptInterface
    fun close(params: String?) {
        jsListener?.onClose(params)
    }

    /** Goes back in the page's history, or closes the page at its start. */
    @JavascriptInterface
    fun backPager() {
        jsListener?.onBackPager()
    }
}
