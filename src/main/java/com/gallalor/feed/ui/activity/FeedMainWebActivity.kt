/*
 * Hosts the app's main H5 page in one web view taken from a preload holder, and passes back
 * navigation, load errors and page messages between that page and native screens. initView picks
 * the URL: the top of the shared urlStack if set, else the configured H5 URL. It attaches the web
 * view only once and reloads only when the URL changes; onNewIntent reruns it whenever the stack
 * holds an entry. Page callbacks show or hide the network error bar, reload blank pages, reveal
 * the web view and remove the splash, while the JavaScript bridge opens other screens or closes
 * this one.
 */
package com.gallalor.feed.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.JsonUtils
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.utils.ClickDebouncer
import com.gallalor.feed.R
import com.gallalor.feed.app.feedAppViewModel
import com.gallalor.feed.databinding.ActivityFeedWbLayoutBinding
import com.gallalor.feed.ui.utils.KeyboardWatcher
import com.gallalor.feed.ui.utils.WebWhiteChecker
import com.gallalor.feed.ui.web.DefaultWebFileChooser
import com.gallalor.feed.ui.web.ExbJsInteraction
import com.gallalor.feed.ui.web.ExbWebJsHandler
import com.gallalor.feed.ui.web.ExbWebView
import com.gallalor.feed.ui.web.ExbWebViewPreloadHolder
import com.gallalor.feed.ui.web.PageEventListener
import com.gallalor.feed.viewmodel.FeedWebViewModel
import com.gallalor.mvvm.base.BaseDbActivity
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.invisible
import me.hgj.jetpackmvvm.ext.view.visible
import java.lang.ref.WeakReference
import java.util.Stack
import unnamed.AccountRouter
import unnamed.JsonChecker
import unnamed.Logger
import unnamed.StatusBarUtils
import unnamed.WebEventCallback

@Route(path = "/library_mvvm/MainActivity")
class FeedMainWebActivity : BaseDbActivity<FeedWebViewModel, ActivityFeedWbLayoutBinding>(){

    /**
     * Null until the first initView; being null also marks that first call, which guards the
     * one-time observer and the web view setup.
     */
    private var webView: ExbWebView? = null

    companion object{
        /**
         * Shared by every instance of this activity and only peeked here, so an entry stays until
         * other code removes it.
         */
        val urlStack: Stack<String> = Stack<String>()

        /**
         * Drawn as the splash background while the page is still loading; when null, the splash
         * frame keeps its layout background.
         */
        var splashBitmap: Bitmap? = null

        /**
         * Held weakly so this static field never keeps a destroyed activity in memory; it is
         * replaced in each onCreate.
         */
        var activityRef: WeakReference<Activity> = WeakReference(null)
            private set
    }

    override fun initView(savedInstanceState: Bundle?) {
        applyWindowSettings()
        var url = AppConfigModel.mAppConfigBean.app_h5_url ?: ""
        if (!urlStack.isEmpty()) {
            // peek throws on an empty stack, so runCatching keeps that case from crashing and
            // leaves the configured URL in place. A non-blank top entry wins and marks the history
            // for clearing once it loads.
            runCatching {
                val stackUrl = urlStack.peek()
                if (!TextUtils.isEmpty(stackUrl)) {
                    pendingStackUrl = true
                    url = stackUrl
                }
            }
        }

        // Observed on the first call only: a call from onNewIntent would add a second observer and
        // each back event would then go back once per observer.
        if (webView == null) feedAppViewModel().backEvent.observeInActivity(this){
            onGoBackRequested(it)
        }

        if (webView == null) {
            // The holder may hand back a view that is still attached to another parent, and a View
            // can have only one parent, so it is detached before addView.
            webView = ExbWebViewPreloadHolder.obtain(url, context = this, preloadSplash = false)
            if (webView?.parent != null) {
                (webView?.parent as ViewGroup).removeView(webView)
            }
            mDatabind.webContainer.addView(
                webView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ),
            )
            initWebView()
        }
        mDatabind.errorLayout.reloadBtn.setOnClickListener { onReloadClick(it) }
        // No URL at all and nothing under this activity in the task: relaunch the app rather than
        // show an empty page.
        if (TextUtils.isEmpty(url) && isTaskRoot) {
            restartApp()
        } else {
            val wv = webView
            // A page that already finished loading gets a blankness check here: a white rate of 97
            // resets the checker and reloads, 94.9 leaves the page alone.
            if (wv?.isFinish == true) {
                WebWhiteChecker.check(this, wv) { rate ->
                    Logger.log("WebWhiteChecker", "white rate = $rate")
                    if (rate < 95f) return@check
                    WebWhiteChecker.reset(wv)
                    wv.reload()
                }
            }
            // A view preloaded with this exact URL keeps its page. In that case no new load will
            // reach onPageFinished to clear history, so the pending flag is dropped here.
            if (webView?.url != url) {
                webView?.isFinish = false
                webView?.loadUrl(url)
            } else if (pendingStackUrl) {
                pendingStackUrl = false
            }
            if (webView?.isFinish == true) {
                mDatabind.splashFl.gone()
            } else {
                // Shows the splash only when the page is not yet finished and a bitmap exists.
                runCatching {
                    val splash = splashBitmap
                    if (splash == null) return@runCatching
                    mDatabind.splashFl.background = BitmapDrawable(
                        resources,
                        splash,
                    )
                    mDatabind.splashFl.visible()
                }
            }
        }
        Logger.log("EXB_TEST","feed load url $url")
    }

    private fun onReloadClick(view: View) {
        // Taps repeated within the debounce window for the "reload_btn" key are ignored.
        if (ClickDebouncer.canClick("reload_btn", 300)) {
            webView?.reload()
        }
    }

    override fun onBackPressed() {
        // Once loading has finished, the page decides first through its "navigoBack" handler;
        // before that, back leaves at once.
        if (webView?.isFinish == true) {
            webView?.callHandler("navigoBack", "{}") {
                onNavigoBackResult(it)
            }
        } else {
            exitActivity()
        }
    }

    /**
     * True while a URL taken from urlStack is loading; the first fully loaded page then clears the
     * history so back cannot return to the page before it.
     */
    private var pendingStackUrl = false

    private fun exitActivity() {
        // As task root the task is sent to the background instead of destroyed; if moveTaskToBack
        // refuses, the activity finishes anyway.
        if (isTaskRoot) {
            if (!moveTaskToBack(true)) {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Returns whether a history step was taken, so callers can fall back to exitActivity.
     */
    private fun goBackInWebView(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }

    private fun onGoBackRequested(pendingGoBack: Boolean) {
        // Skips the event only when the activity is both finishing and gone.
        if (isFinishing && isActivityGone()) return
        if (pendingGoBack) {
            goBackInWebView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activityRef = WeakReference(this)
        // The cutout mode exists from API 28 on; the edited attributes must be written back to the
        // window, before super.onCreate, to take effect.
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // With webView already set, a rerun only picks the URL again, loads it if changed and
        // updates the splash.
        if (!urlStack.isEmpty()) {
            initView(intent?.extras)
        }
    }

    private fun restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(intent)
        finish()
    }

    private fun applyWindowSettings() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setLightMode(this)
    }

    /**
     * The page's reply is ignored; any answer steps back in history or, with none left, leaves.
     */
    private fun onNavigoBackResult(params: String?) {
        if (!goBackInWebView()) {
            exitActivity()
        }
    }

    private fun handleJsData(params: String) {
        // A JSON message such as {"title":"Help","url":"…"} opens FeedWebViewActivity with a title
        // bar, one without a title opens it without. Any other string except the account keyword
        // is treated as a URL for FeedWebActivity.
        if (params == "jumpToDestroyAccount") {
            AccountRouter.jump(this)
        } else {
            if (JsonChecker.isJson(params)) {
                val title = JsonUtils.getString(params, "title", "")
                val url = JsonUtils.getString(params, "url", "")
                val titleColor = JsonUtils.getString(params, "titleColor", "")
                val bgColor = JsonUtils.getString(params, "bgColor", "")
                FeedWebViewActivity.start(
                    this,
                    url,
                    title,
                    false,
                    title.isNotBlank(),
                    bgColor,
                    titleColor,
                )
            } else {
                FeedWebActivity.start(this, params)
                @Suppress("DEPRECATION")
                overridePendingTransition(
                    R.anim.verify_activity_fade_in,
                    R.anim.verify_activity_fade_out,
                )
            }
        }
    }

    private fun postJsData(params: String) {
        // handleJsData starts activities, so it is moved to the UI thread in case the bridge calls
        // back from another thread.
        runOnUiThread {
            handleJsData(params)
        }
    }

    private fun initWebView() {
        val root = webView ?: return
        root.setWebFileChooser(DefaultWebFileChooser(this))
        root.setWebLoadingListener(object : PageEventListener {
            private var whiteRateFailCount = 0

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // lifecycleScope drops the work once the activity is destroyed, and isActivityGone
                // covers the time before that.
                lifecycleScope.launch {
                    if (isActivityGone()) return@launch
                    mDatabind.errorLayout.errorTopLayout.invisible()
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                if (error == null) return
                val code = error.errorCode
                // Only host lookup, connect and timeout errors show the error bar; onPageStarted
                // hides it again on the next load or reload.
                if (code == WebViewClient.ERROR_HOST_LOOKUP ||
                    code == WebViewClient.ERROR_CONNECT ||
                    code == WebViewClient.ERROR_TIMEOUT
                ) {
                    lifecycleScope.launch {
                        if (isActivityGone()) return@launch
                        mDatabind.errorLayout.errorTopLayout.visible()
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished can arrive before loading is complete, so everything here waits
                // for progress 100.
                if (root.progress >= 100) {
                    if (pendingStackUrl) {
                        pendingStackUrl = false
                        webView?.clearHistory()
                    }
                    WebWhiteChecker.check(this@FeedMainWebActivity, root) { rate ->
                        Logger.log("WebWhiteChecker", "white rate = $rate")
                        // Reload a blank page a limited number of times in a row
                        if (rate >= 95f) {
                            // Counts blank results in a row: rates 96, 98, 99, 97 trigger three
                            // reloads and the fourth does nothing. Any rate below 95 resets the
                            // count.
                            if (whiteRateFailCount < 3) {
                                whiteRateFailCount++
                                WebWhiteChecker.reset(root)
                                root.reload()
                            }
                        } else {
                            whiteRateFailCount = 0
                        }
                    }
                    if (root.visibility != View.VISIBLE) {
                        // The web view appears after 500 ms and the splash goes after 1000 ms, so
                        // the page is shown before the splash is removed.
                        root.postDelayed({
                            showWebView(this@FeedMainWebActivity, root)
                        }, 500)
                    }
                    mDatabind.splashFl.postDelayed({ hideSplash(this@FeedMainWebActivity) }, 1000)
                }

            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            private fun showWebView(activity: FeedMainWebActivity, wv: ExbWebView) {
                if (activity.isActivityGone()) return
                wv.visible()
            }

            private fun hideSplash(activity: FeedMainWebActivity) {
                activity.mDatabind.splashFl.gone()
            }
        })
        // Registered under the JavaScript name "android"; both onClose variants leave, while
        // onBackPager steps back in history first. Each runs through lifecycleScope so it happens
        // on the main thread.
        val jsHandler = ExbJsInteraction().apply {
            dataListener = { postJsData(it) }
            webEventCallback = object : WebEventCallback {
                override fun onClose() {
                    lifecycleScope.launch {
                        exitActivity()
                    }
                }

                override fun onBackPager() {
                    lifecycleScope.launch {
                        if (!goBackInWebView()) {
                            exitActivity()
                        }
                    }
                }

                override fun onClose(vararg params: String) {
                    lifecycleScope.launch {
                        exitActivity()
                    }
                }
            }
        }
        root.addJavascriptInterface(jsHandler, "android")
        ExbWebJsHandler.attach(root, this)
        // Each keyboard change is passed to the page's keyUpResize function.
        KeyboardWatcher.watch(this) {
            root.loadUrl("javascript:keyUpResize($it)")
        }
    }

}
