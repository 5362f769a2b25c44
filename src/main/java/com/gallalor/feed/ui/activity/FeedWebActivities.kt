package com.gallalor.feed.ui.activity

import com.gallalor.common.webview.WebViewActivity

/** The main page opens titled pages in the app's web screen. */
typealias FeedWebViewActivity = WebViewActivity

/** The main page opens a plain address in the app's web screen. */
typealias FeedWebActivity = WebViewActivity
