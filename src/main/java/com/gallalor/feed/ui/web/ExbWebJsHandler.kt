package com.gallalor.feed.ui.web

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps a page's scripts in step with the screen that shows it: paused while the screen is paused,
 * resumed with it, and handed back to ExbWebViewPreloadHolder when the screen is destroyed.
 */
object ExbWebJsHandler {

    fun attach(webView: ExbWebView, activity: LifecycleOwner) {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> webView.onResume()
                Lifecycle.Event.ON_PAUSE -> webView.onPause()
                Lifecycle.Event.ON_DESTROY -> {
                    (webView.parent as? ViewGroup)?.removeView(webView)
                    ExbWebViewPreloadHolder.release(webView)
                }
                else -> Unit
            }
        })
    }
}
