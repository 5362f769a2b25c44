/*
 * Starts the splash screen from the package's launcher intent against the local backend and
 * follows it through the consent dialogs to the main web screen. Each test first resets the shared
 * config model and the main screen's URL stack, since both outlive a single test. A start that
 * opens the main screen is checked by waiting for the splash to finish, building the activity it
 * started and reading the URL that the first web view in its container loaded.
 */
package com.gallalor.splash

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.gallalor.common.app.AgreementConfig
import com.gallalor.common.model.AppConfigBean
import com.gallalor.common.model.AppConfigModel
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.gallalor.splash.dialog.UserAgreementDialog
import com.gallalor.splash.dialog.UserReAgreementDialog
import com.gallalor.stub.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.Wait

/** The app's start from the launcher intent, as in a fresh process. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BackendServer.start()
        FeedMainWebActivity.urlStack.clear()
        AppConfigModel.mAppConfigBean = AppConfigBean()
        AppConfigModel.appConfigUpdate.value = false
    }

    @After
    fun tearDown() = BackendServer.stop()

    private fun launch(shortcut: String? = null): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // A non-null shortcut goes in as the shortcut_key extra, and the first-run test expects
        // the main screen to load that page.
        shortcut?.let { intent.putExtra("shortcut_key", it) }
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /**
     * A dialog is expected as the content view's first child; null means none is shown.
     */
    private fun SplashActivity.popup() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    private fun SplashActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** The main screen the splash started, opened, and the URL it loads. */
    private fun mainScreenUrl(splash: SplashActivity): String? {
        Wait.until { splash.isFinishing }
        // nextStartedActivity removes the intent it returns, so a later null check sees only
        // activities started after this one.
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(FeedMainWebActivity::class.java.name, started.component?.className)
        val feed = Robolectric.buildActivity(FeedMainWebActivity::class.java, started).setup().get()
        return shadowOf(feed.mDatabind.webContainer.getChildAt(0) as WebView).lastLoadedUrl
    }

    @Test
    fun firstRunAsksTheAgreementThenOpensTheConfiguredPageOrTheShortcut() {
        val splash = launch()
        assertTrue(splash.popup() is UserAgreementDialog)
        splash.click(R.id.agree_box)
        splash.click(R.id.btn_agree)
        assertFalse(AgreementConfig.isAgreementRequired())
        assertEquals("http://127.0.0.1:18765/h5/index.html", mainScreenUrl(splash))

        // Later starts, with the config already loaded: no agreement, the keyboard's page, once.
        val updates = mutableListOf<Boolean>()
        val observer = Observer<Boolean> { updates += it }
        // observeForever delivers the value that setUp already set to false at once, so two
        // updates mean that value plus one new post.
        AppConfigModel.appConfigUpdate.observeForever(observer)
        try {
            // Filled by the config that the first start loaded from the backend.
            val page = AppConfigModel.mAppConfigBean.love_tell_path!!
            val again = launch(page)
            assertNull(again.popup())
            assertEquals(page, mainScreenUrl(again))
            Wait.until { updates.size == 2 }
            // The config update must not start the main screen a second time.
            assertNull(shadowOf(again).nextStartedActivity)
        } finally {
            AppConfigModel.appConfigUpdate.removeObserver(observer)
        }
    }

    @Test
    fun decliningBothDialogsClosesTheApp() {
        val splash = launch()
        splash.click(R.id.btn_cancel)
        assertTrue(splash.popup() is UserReAgreementDialog)
        splash.click(R.id.btn_cancel)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(AgreementConfig.isAgreementRequired())
    }
}
