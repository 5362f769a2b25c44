package com.gallalor.common.webview

import android.annotation.SuppressLint
import android.app.Activity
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
import unnamed.WebLoadingListener

/**
 * The web view of WebViewActivity: scripts and DOM storage on, page events passed to its
 * WebLoadingListener. A file the page asks for is picked by an activity started for a result from
 * [context]; that activity's result comes back through onFileChosen.
 */
@SuppressLint("SetJavaScriptEnabled")
class JLWebView(context: Context, private var listener: WebLoadingListener?) : WebView(context) {

    private var fileCallback: ValueCallback<Array<Uri>>? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                listener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                listener?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                listener?.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                listener?.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                listener?.onLoadResource(view, url)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener?.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean {
                // Only one request is open at a time: an earlier one is answered with nothing.
                fileCallback?.onReceiveValue(null)
                fileCallback = filePathCallback
                (context as Activity).startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE)
                return true
            }
        }
    }

    fun setWebLoadingListener(listener: WebLoadingListener?) {
        this.listener = listener
    }

    /** Hands the chosen files (null when none) to the page's pending request. */
    fun onFileChosen(results: Array<Uri>?) {
        fileCallback?.onReceiveValue(results)
        fileCallback = null
    }

    private companion object {
        const val REQUEST_FILE = 1001
    }
}
