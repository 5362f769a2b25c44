/*
 * Tests FeedMainWebActivity, which loads the configured H5 URL in an ExbWebView. Each test sets
 * AppConfigModel's config before building the activity, because the URL comes from app_h5_url or,
 * when one is pushed, from the static urlStack, which is emptied before each test. Working through
 * the web view's clients and the page's "android" interface, the tests check reload debouncing,
 * history clearing, a restart when there is no URL, back handling that asks the page first, pages
 * opened from page data, keyboard height passed to the page, the error layout, and the cap on
 * reloads of a blank page.
 */
package com.gallalor.feed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebViewClient
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.gallalor.common.model.AppConfigBean
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.utils.ClickDebouncer
import com.gallalor.feed.app.feedAppViewModel
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.gallalor.feed.ui.web.ExbJsInteraction
import com.gallalor.feed.ui.web.ExbWebView
import com.gallalor.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedMainWebActivityTest {
    /**
     * Kept so that a test can send a new intent to the same running activity.
     */
    private lateinit var controller: ActivityController<FeedMainWebActivity>

    @Before
    fun clear() {
        // urlStack is static, so a URL pushed in one test would otherwise be loaded by the next
        // one.
        FeedMainWebActivity.urlStack.clear()
        // The debouncer is process-wide while each test's clock starts anew.
        (ClickDebouncer::class.java.getDeclaredField("lastClickTimes").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /** A URL per test: no test gets another's kept web view. */
    private fun open(h5Url: String?): FeedMainWebActivity {
        // Replaced before each build because the activity reads the config when it is created;
        // love_person_path is the page the account-destroy request opens.
        AppConfigModel.mAppConfigBean = AppConfigBean().apply {
            app_h5_url = h5Url
            love_person_path = "http://h5.test/person"
        }
        controller = Robolectric.buildActivity(FeedMainWebActivity::class.java).setup()
        return controller.get()
    }

    /**
     * The ExbWebView is the first child of webContainer.
     */
    private fun FeedMainWebActivity.web() = mDatabind.webContainer.getChildAt(0) as ExbWebView

    private fun FeedMainWebActivity.page() = shadowOf(web()).getJavascriptInterface("android") as ExbJsInteraction

    /**
     * Simulates a full load: progress 100, page finished, then two seconds of main-looper time so
     * that work delayed after the finish also runs.
     */
    private fun finishLoad(web: ExbWebView) {
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun loadsConfiguredUrlAndReloadsOncePer300ms() {
        val activity = open("http://h5.test/home")
        assertEquals("http://h5.test/home", shadowOf(activity.web()).lastLoadedUrl)
        // Two clicks at the same instant reload only once; after 300 ms of looper time a third
        // click gets through, giving two reloads in all.
        val reload = activity.mDatabind.errorLayout.reloadBtn
        reload.performClick()
        reload.performClick()
        assertEquals(1, shadowOf(activity.web()).reloadInvocations)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        reload.performClick()
        assertEquals(2, shadowOf(activity.web()).reloadInvocations)
    }

    @Test
    fun stackUrlWinsAndItsFirstFullLoadClearsHistory() {
        // A pushed URL is loaded instead of the configured one, and history is cleared only after
        // its first full load, not when loading starts.
        FeedMainWebActivity.urlStack.push("http://h5.test/stacked")
        val web = open("http://h5.test/home2").web()
        assertEquals("http://h5.test/stacked", shadowOf(web).lastLoadedUrl)
        assertFalse(shadowOf(web).wasClearHistoryCalled())
        finishLoad(web)
        assertTrue(shadowOf(web).wasClearHistoryCalled())
    }

    @Test
    fun noUrlAsTaskRootRestartsTheApp() {
        // With no configured URL while the activity is the task root, the screen starts
        // SplashActivity and finishes.
        val activity = open(null)
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesBeforeLoadAndAsksThePageAfter() {
        val activity = open("http://h5.test/back")
        shadowOf(activity).setIsTaskRoot(false)
        val web = activity.web()
        // Once the page has finished, back evaluates a script calling navigoBack; a "null" answer
        // with history available makes the web view go back once instead of closing.
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        activity.onBackPressed()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("navigoBack"))
        shadowOf(web).setCanGoBack(true)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        // With isFinish set to false on the web view, the next back finishes the screen.
        web.isFinish = false
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageDataOpensAccountTitledOrPlainPage() {
        val activity = open("http://h5.test/data")
        // Sends a string through the page interface and returns the activity it started.
        fun sent(data: String) = activity.page().sendData(data).let { shadowOf(activity).nextStartedActivity }
        // The word jumpToDestroyAccount opens love_person_path; a JSON object opens its url under
        // its title; any other text is opened as a URL.
        assertEquals("http://h5.test/person", sent("jumpToDestroyAccount").getStringExtra("Url"))
        val titled = sent("""{"title":"Rules","url":"http://h5.test/rules"}""")
        assertEquals("http://h5.test/rules", titled.getStringExtra("Url"))
        assertEquals("Rules", titled.getStringExtra("Title"))
        assertEquals("http://h5.test/plain", sent("http://h5.test/plain").getStringExtra("Url"))
    }

    @Test
    fun pageBackCloseBackEventAndKeyboardReachTheScreen() {
        val activity = open("http://h5.test/events")
        shadowOf(activity).setIsTaskRoot(false)
        val web = activity.web()
        shadowOf(web).setCanGoBack(true)
        // backPager from the page and a true backEvent on the shared view model each go back once,
        // two steps in all.
        activity.page().backPager()
        feedAppViewModel().backEvent.setValue(true)
        assertEquals(2, shadowOf(web).goBackInvocations)
        // A 300-pixel IME inset at the bottom is expected to reach the page as keyUpResize(300),
        // loaded as a javascript URL.
        val ime = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build()
        ViewCompat.dispatchApplyWindowInsets(activity.window.decorView, ime)
        assertEquals("javascript:keyUpResize(300)", shadowOf(web).lastLoadedUrl)
        activity.page().close()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pushedUrlOnNewIntentLoadsAndABackEventStillGoesOneStep() {
        val web = open("http://h5.test/before").web()
        // A URL pushed after creation is loaded on a new intent, and a later backEvent still goes
        // back only one step.
        FeedMainWebActivity.urlStack.push("http://h5.test/pushed")
        controller.newIntent(Intent())
        assertEquals("http://h5.test/pushed", shadowOf(web).lastLoadedUrl)
        shadowOf(web).setCanGoBack(true)
        feedAppViewModel().backEvent.setValue(true)
        assertEquals(1, shadowOf(web).goBackInvocations)
    }

    @Test
    fun connectionErrorShowsTheErrorLayoutUntilTheReloadedPageStarts() {
        val activity = open("http://h5.test/error")
        val web = activity.web()
        val client = shadowOf(web).webViewClient
        val errorLayout = activity.mDatabind.errorLayout.errorTopLayout
        // Reports a load error with the given code and a null request.
        fun fail(code: Int) = client.onReceivedError(web, null, object : WebResourceError() {
            override fun getErrorCode() = code
            override fun getDescription() = "error $code"
        })
        // An unknown error leaves the error layout hidden; only a connection error shows it.
        fail(WebViewClient.ERROR_UNKNOWN)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, errorLayout.visibility)
        fail(WebViewClient.ERROR_CONNECT)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, errorLayout.visibility)

        activity.mDatabind.errorLayout.reloadBtn.performClick()
        assertEquals(1, shadowOf(web).reloadInvocations)
        // Reload alone leaves the error layout up; the next page start hides it.
        client.onPageStarted(web, web.url, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, errorLayout.visibility)
    }

    @Test
    fun blankPageReloadsAtMostThreeTimesInARow() {
        val web = open("http://h5.test/blank").web()
        // Five full loads in a row give only three reloads, the cap on consecutive reloads.
        repeat(5) { finishLoad(web) }
        assertEquals(3, shadowOf(web).reloadInvocations)
    }
}
