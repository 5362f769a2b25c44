package com.gallalor.feed.ui.web

import android.webkit.JavascriptInterface
import unnamed.WebEventCallback

/** The script interface of the main web page (window.android). */
class ExbJsInteraction {

    /** Receives the text the page sends with sendData. */
    var dataListener: ((String) -> Unit)? = null

    var webEventCallback: WebEventCallback? = null

    @JavascriptInterface
    fun sendData(params: String?) {
        dataListener?.invoke(params ?: return)
    }

    @JavascriptInterface
    fun close() {
        webEventCallback?.onClose()
    }

    /** Closes the page, with what the page passes along. */
    @JavascriptInterface
    fun close(params: String?) {
        webEventCallback?.onClose(params ?: "")
    }

    /** Goes back in the page's history, or leaves at its start. */
    @JavascriptInterface
    fun backPager() {
        webEventCallback?.onBackPager()
    }
}
