package com.gallalor.feed.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The web view of the main page: scripts and DOM storage on, page events passed to its
 * PageEventListener, file requests to its file chooser. isFinish turns true when a page has
 * finished loading; progress is the last progress the page reported.
 */
@SuppressLint("SetJavaScriptEnabled")
class ExbWebView(context: Context) : WebView(context) {

    var isFinish = false

    private var reportedProgress = 0

    private var listener: PageEventListener? = null
    private var fileChooser: DefaultWebFileChooser? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                isFinish = true
                listener?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                listener?.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                listener?.onReceivedHttpError(view, request, errorResponse)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                reportedProgress = newProgress
                listener?.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean = fileChooser?.choose(filePathCallback, fileChooserParams) ?: false
        }
    }

    override fun getProgress(): Int = reportedProgress

    fun setWebLoadingListener(listener: PageEventListener?) {
        this.listener = listener
    }

    fun setWebFileChooser(chooser: DefaultWebFileChooser?) {
        fileChooser = chooser
    }

    /**
     * Calls the page's handler window.[name] with [data] (a JSON text) and passes its answer, as
     * JSON text ("null" when the page has no such handler), to [callback].
     */
    fun callHandler(name: String, data: String, callback: (String?) -> Unit) {
        evaluateJavascript("(function(){var h=window['$name'];return h?h($data):null;})()") {
            callback(it)
        }
    }
}
