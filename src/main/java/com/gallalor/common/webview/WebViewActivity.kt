/*
 * Hosts a single web page inside an activity, with an optional title header, back and close
 * buttons, and a load progress bar. When the screen is created, the launch extras are read into
 * fields first, and the web view is then built from those fields. A JavaScript bridge lets the
 * page close the screen, step back through its history, or open a URL in a fresh instance of this
 * same activity. Back navigation first uses the web view history and finishes the activity only
 * when that history is empty; every exit then posts a close event.
 */
package com.gallalor.common.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.gallalor.common.R
import com.gallalor.common.event.CloseEvent
import com.gallalor.mvvm.base.BaseNoDbActivity
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.launch

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

import org.greenrobot.eventbus.EventBus

import unnamed.Analytics
import unnamed.JsListener
import unnamed.Logger
import unnamed.WebLoadingListener

class WebViewActivity : BaseNoDbActivity<BaseViewModel>(), WebLoadingListener {

    private var webView: JLWebView? = null
    private var progressBar: ProgressBar? = null
    private var webViewLayout: RelativeLayout? = null
    private var headerLayout: RelativeLayout? = null
    private var url: String = ""
    private var viewTime: Int = 0
    private var hasGot : Boolean = false
    private var task: String? = ""
    private var showHeader: Boolean = false
    private var showClose: Boolean = false
    private var context: Context? = null
    /**
     * The default title is overwritten in parseIntent by the "Title" extra, which is null when the
     * launcher did not put one.
     */
    private var title: String? = "查看详情"
    private var position: Int = 0

    /**
     * parseIntent must run before initWebView and the button setup, because showHeader, url, title
     * and showClose are all read from the extras there.
     */
    override fun initView(savedInstanceState: Bundle?) {
        context = this
        parseIntent()
        initWebView()
        val ivBack = findViewById<ImageView>(R.id.btn_back)
        val ivClose = findViewById<ImageView>(R.id.closeIv)
        ivBack.visibility = View.VISIBLE
        ivClose.visibility = if (showClose) View.VISIBLE else View.GONE
        ivBack.setOnClickListener { onBackClick(this) }
        ivClose.setOnClickListener { onCloseClick(this) }
    }


    private fun parseIntent() {
        try {
            if (intent != null) {
                title = intent.getStringExtra("Title")
                task = intent.getStringExtra("Task")
                viewTime = intent.getIntExtra("ViewTime", 0)
                hasGot = intent.getBooleanExtra("HasGot",false)
                // HTML-escaped ampersands are turned back into plain ones, so "a?x=1&amp;y=2"
                // loads as "a?x=1&y=2"; a missing extra leaves url empty.
                url = intent.getStringExtra("Url")?.replace("&amp;", "&") ?: ""
                // Both header and close button default to shown when the extra is absent.
                showHeader = intent.getBooleanExtra("isShow", true)
                showClose = intent.getBooleanExtra("isShowClose", true)
                position = intent.getIntExtra("position", 0)
                Logger.log(TAG, "接收首页的 Title  = $title mPosition = $position mType = $task")
                Logger.log(TAG, "接收首页的 Url  = $url")
                Analytics.getInstance().onEvent(this, "count_into_webview")
                // A URL containing this marker hides the header whatever "isShow" said, so
                // initWebView takes the full status bar branch.
                if(!TextUtils.isEmpty(url)&& url.contains("youhui.launcher.")){
                    showHeader = false
                }
            }
        } catch (e: Exception) {
            // If reading the extras throws, fields keep whatever was assigned before the failure
            // and the rest keep their defaults.
            e.printStackTrace()
        }
    }

    private fun initWebView() {
        webViewLayout = findViewById(R.id.fl_web_view_layout)
        headerLayout = findViewById(R.id.header_lay)
        // The header flag also picks the status bar style: a main-colour bar with light icons with
        // the header, or a white bar with dark icons without it.
        if (showHeader) {
            applyHeaderStatusBar()
            headerLayout?.visibility = View.VISIBLE
        } else {
            applyFullStatusBar()
            headerLayout?.visibility = View.GONE
        }

        progressBar = findViewById(R.id.id_progress)
        val tvTitle = findViewById<TextView>(R.id.title)
        webView = JLWebView(this, this)
        val jsInteraction = JsInteraction()
        // A URL opened from page script is handed to onJsOpenUrl, which starts a new instance of
        // this activity on the UI thread.
        jsInteraction.setOpenUrlCallback({ openUrl ->
            onJsOpenUrl(this, openUrl)
        })
        jsInteraction.setJsListener(object : JsListener {
            override fun onClose() {
                // lifecycleScope runs on the main thread, so finish and WebView navigation called
                // from script happen there; after destroy the scope is cancelled and the block
                // does not run.
                this@WebViewActivity.lifecycleScope.launch {
                    this@WebViewActivity.finish()
                }
            }

            override fun onBackPager() {
                this@WebViewActivity.lifecycleScope.launch {
                    val consumed = tryGoBack(this@WebViewActivity)
                    if (!consumed) {
                        this@WebViewActivity.finish()
                    }
                }
            }

            override fun onClose(vararg args: String?) {
                this@WebViewActivity.lifecycleScope.launch {
                    this@WebViewActivity.finish()
                }
            }
        })
        // Page script reaches the bridge through the global name "android".
        webView?.addJavascriptInterface(jsInteraction, "android")
        tvTitle.text = title

        // 设置webview加载页面的宽高
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView?.layoutParams = params
        webView?.loadUrl(url)
        webView?.setWebLoadingListener(this)
        Logger.log(TAG, "loadUrl = $url")
        // Clearing the container first leaves this WebView as its only child.
        webViewLayout?.removeAllViews()
        webViewLayout?.addView(webView)
    }

    companion object {
        private const val TAG = "Exb-WebViewActivity"

        /** Opens [url] titled [title]; the header shows when [isShow], the close button when [isShowClose]. */
        @Suppress("UNUSED_PARAMETER")
        fun start(
            activity: Activity, url: String?, title: String? = null, isShowClose: Boolean = true,
            isShow: Boolean = true, bgColor: String? = null, titleColor: String? = null,
        ) {
            // Only URL, title and the two visibility flags are passed, so Task, ViewTime, HasGot
            // and position fall back to their defaults in parseIntent.
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("Url", url)
            intent.putExtra("Title", title)
            intent.putExtra("isShowClose", isShowClose)
            intent.putExtra("isShow", isShow)
            activity.startActivity(intent)
        }

        private fun onBackClick(activity: WebViewActivity) {
            val consumed = tryGoBack(activity)
            if (!consumed) {
                activity.finish()
            }
        }

        private fun onCloseClick(activity: WebViewActivity) {
            activity.finish()
        }

        private fun tryGoBack(activity: WebViewActivity): Boolean {
            return activity.goBackIfPossible()
        }

        private fun onJsOpenUrl(activity: WebViewActivity, openUrl: String?) {
            activity.runOnUiThread { startNewPage(activity, openUrl) }
        }

        // Opens the given url in a new page, carrying over title, task and close-button setting
        private fun startNewPage(activity: WebViewActivity, openUrl: String?) {
            // "isShow" is not carried over, so the new page shows its header by default unless its
            // URL contains the marker checked in parseIntent.
            val intent = Intent(activity, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Url", openUrl)
            bundle.putString("Title", activity.title)
            bundle.putString("Task", activity.task)
            bundle.putBoolean("isShowClose", activity.showClose)
            intent.putExtras(bundle)
            activity.startActivity(intent)
            // Passing zero for both animations makes the new page appear without a transition.
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Returns true only after stepping back one page in the web view history; false tells the
     * caller to finish instead.
     */
    private fun goBackIfPossible(): Boolean {
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            return true
        }
        return false
    }

    private fun applyHeaderStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.mainColor).fitsSystemWindows(true)
                .keyboardEnable(true).navigationBarColor("#ffffff")
                .navigationBarColorTransform("#ffffff").statusBarDarkFont(false, 0.2f).init()
    }

    private fun applyFullStatusBar() {
        ImmersionBar.with(this).statusBarColor("#ffffff").fitsSystemWindows(true)
            .keyboardEnable(true).navigationBarColor("#ffffff")
            .navigationBarColorTransform("#ffffff").statusBarDarkFont(true, 0.2f).init()
    }

    override fun finish() {
        // The back button, close button, system back and script callbacks all end here, so every
        // exit posts the close event before the activity finishes.
        EventBus.getDefault().post(CloseEvent(TAG))
        super.finish()
    }

    /**
     * A file-picker result is passed to the web view as a single Uri built from the returned data
     * string; a cancelled result, missing intent or null data string passes null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // After onDestroy has cleared webView, a late result is ignored.
        if (webView == null) return
        var results: Array<Uri>? = null
        if (resultCode == RESULT_OK && intent != null) {
            val dataString = intent.dataString
            if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }
        }
        webView?.onFileChosen(results)
    }

    override fun onBackPressed() {
        val consumed = tryGoBack(this)
        if (!consumed) {
            finish()
        }
    }

    /**
     * The view is destroyed, then detached and dropped, so later callbacks see null and skip their
     * work.
     */
    override fun onDestroy() {
        if (webView != null) {
            webView?.destroy()
            webViewLayout?.removeView(webView)
            webView = null
        }
        super.onDestroy()
    }

    /**
     * The WebView is paused and resumed with the activity.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }


    override fun onPageFinished(view: WebView, url: String) {
    }

    /**
     * Each new page load shows the bar again, after an earlier load hid it at 100.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Values below 100 move the bar, so 45 shows 45; reaching 100 hides it until the next
     * onPageStarted.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        val progressBar = progressBar ?: return
        if (newProgress < 100) {
            progressBar.progress = newProgress
        } else {
            progressBar.visibility = View.GONE
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
    }

    override fun onLoadResource(view: WebView?, url: String?) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_wb_layout
    }
}
