package com.gallalor.feed.ui.web

import android.content.Context
import android.content.MutableContextWrapper
import android.view.View

/**
 * Keeps the main page's web view across screens: a screen asking again for the address the kept
 * view was made for gets that view, page and all, moved over to its own context.
 */
object ExbWebViewPreloadHolder {

    private var held: ExbWebView? = null
    private var heldUrl: String? = null

    /**
     * The kept view when it was made for [url], else a new one, hidden until its page is shown.
     * With [preloadSplash] a new view starts loading [url] at once, while a splash still covers it.
     */
    fun obtain(url: String, context: Context, preloadSplash: Boolean): ExbWebView {
        val kept = held
        if (kept != null && heldUrl == url) {
            (kept.context as MutableContextWrapper).baseContext = context
            return kept
        }
        val view = ExbWebView(MutableContextWrapper(context))
        view.visibility = View.INVISIBLE
        if (preloadSplash) view.loadUrl(url)
        held = view
        heldUrl = url
        return view
    }

    /** Lets go of [view]'s screen: the kept view keeps only the application as its context. */
    fun release(view: ExbWebView) {
        val wrapper = view.context as? MutableContextWrapper ?: return
        wrapper.baseContext = wrapper.applicationContext
    }
}
