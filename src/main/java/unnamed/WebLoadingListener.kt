/*
 * Lets a caller follow a JLWebView's page loads: start, progress, finish, load errors, HTTP errors
 * and each resource fetch, each method mirroring the client callback of the same name.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/** Page events of a JLWebView, as its WebViewClient and WebChromeClient receive them. */
interface WebLoadingListener {
    fun onPageFinished(view: WebView, url: String)

    fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)

    fun onProgressChanged(view: WebView, newProgress: Int)

    fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError)

    fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse)

    /**
     * Unlike the other callbacks, both the view and the URL may be null here.
     */
    fun onLoadResource(view: WebView?, url: String?)
}
