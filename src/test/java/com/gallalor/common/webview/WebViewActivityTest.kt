/*
 * Drives WebViewActivity under Robolectric from the intent extras Url, Title, Task and
 * isShowClose, then checks what the screen does with them: the URL it loads, its header and close
 * icon, its progress bar, back handling, the page's script calls through the "android" interface,
 * and file choosing. Each test builds its own activity through open. The web view is taken as the
 * first child of the web layout, so the tests rely on that layout order. The back test registers a
 * CloseEvent subscriber on the default EventBus and unregisters it in finally, so no later test
 * receives events through it.
 */
package com.gallalor.common.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.gallalor.common.R
import com.gallalor.common.event.CloseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Collects the tag of every CloseEvent posted while it is registered, in the order they arrive.
 */
class CloseEvents {
    val tags = mutableListOf<String>()

    @Subscribe
    fun on(event: CloseEvent) {
        tags += event.tag
    }
}

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * Builds the activity through create, start and resume; Title and Task are fixed so the tests
     * can check that they are passed on to a following page.
     */
    private fun open(url: String, showClose: Boolean = true): WebViewActivity {
        val intent = Intent().putExtra("Url", url).putExtra("Title", "Deals").putExtra("Task", "t1")
            .putExtra("isShowClose", showClose)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun WebViewActivity.web() = findViewById<RelativeLayout>(R.id.fl_web_view_layout).getChildAt(0) as JLWebView

    @Test
    fun loadsUrlShowsTitleAndFollowsProgress() {
        // The escaped &amp; in the extra is expected to come out as a plain & in the loaded URL,
        // and showClose false hides the close icon while the header stays visible.
        val activity = open("http://h.test/p?a=1&amp;b=2", showClose = false)
        val web = activity.web()
        assertEquals("http://h.test/p?a=1&b=2", shadowOf(web).lastLoadedUrl)
        assertEquals("Deals", activity.findViewById<TextView>(R.id.title).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.header_lay).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.closeIv).visibility)
        val bar = activity.findViewById<ProgressBar>(R.id.id_progress)
        // After a page start, progress 40 shows the bar at 40; progress 100 hides it again.
        shadowOf(web).webViewClient.onPageStarted(web, "http://h.test/p", null)
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(40, bar.progress)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun launcherUrlHidesHeader() {
        // A URL with this host is expected to hide the whole header.
        val activity = open("http://youhui.launcher.test/")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.header_lay).visibility)
    }

    @Test
    fun backGoesBackInHistoryThenFinishesPostingCloseEvent() {
        val closes = CloseEvents().also { EventBus.getDefault().register(it) }
        try {
            val activity = open("http://h.test/back")
            val web = activity.web()
            // With history behind the page, the back button goes back once and keeps the screen
            // open; once there is none, the page's backPager finishes the activity and posts one
            // CloseEvent tagged Exb-WebViewActivity.
            shadowOf(web).setCanGoBack(true)
            activity.findViewById<View>(R.id.btn_back).performClick()
            assertEquals(1, shadowOf(web).goBackInvocations)
            assertFalse(activity.isFinishing)
            shadowOf(web).setCanGoBack(false)
            (shadowOf(web).getJavascriptInterface("android") as JsInteraction).backPager()
            assertTrue(activity.isFinishing)
            assertEquals(listOf("Exb-WebViewActivity"), closes.tags)
        } finally {
            EventBus.getDefault().unregister(closes)
        }
    }

    @Test
    fun pageOpenUrlStartsNewPageWithSameSettings() {
        // The page's openUrl starts another WebViewActivity with the new URL but the same title,
        // task and close-icon setting.
        val activity = open("http://h.test/list", showClose = false)
        (shadowOf(activity.web()).getJavascriptInterface("android") as JsInteraction).openUrl("http://h.test/item")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("http://h.test/item", next.getStringExtra("Url"))
        assertEquals("Deals", next.getStringExtra("Title"))
        assertEquals("t1", next.getStringExtra("Task"))
        assertFalse(next.getBooleanExtra("isShowClose", true))
    }

    @Test
    fun chosenFileIsHandedToThePage() {
        val activity = open("http://h.test/upload")
        val web = activity.web()
        var chosen: Array<Uri>? = null
        // A minimal FileChooserParams whose createIntent gives the picker intent; the activity
        // starts it for result and hands the returned data URI to the page's callback as a
        // one-element array.
        val params = object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        shadowOf(web).webChromeClient.onShowFileChooser(web, { chosen = it }, params)
        val request = shadowOf(activity).nextStartedActivityForResult
        val uri = Uri.parse("content://files/1")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertArrayEquals(arrayOf(uri), chosen)
    }
}
