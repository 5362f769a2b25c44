package start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallalor.feed.ui.activity.FeedMainWebActivity
import com.gallalor.ime.service.ExbImeService
import com.gallalor.splash.R
import com.gallalor.stub.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.Wait

/**
 * README's start command: the app under Robolectric, its host here, against the backend stand-in.
 * Starts the launcher activity as the system does and prints the agreement it shows, agrees as a
 * user would and prints the URL the main screen loads, then starts the keyboard service and prints
 * what the keyboard shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        BackendServer.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
            val splash = Robolectric.buildActivity(launcher, launch).setup().get()
            println("launcher: ${splash.javaClass.simpleName} shows:")
            dump(splash.findViewById(android.R.id.content), "  ")

            // The user ticks the agreement and agrees; the splash opens the main screen.
            splash.findViewById<View>(R.id.agree_box).performClick()
            splash.findViewById<View>(R.id.btn_agree).performClick()
            Wait.until(10000) { splash.isFinishing }
            val main = shadowOf(splash).nextStartedActivity
            val feed = Robolectric.buildActivity(FeedMainWebActivity::class.java, main).setup().get()
            val web = feed.mDatabind.webContainer.getChildAt(0) as WebView
            println("${feed.javaClass.simpleName} loads: ${shadowOf(web).lastLoadedUrl}")

            val service = Robolectric.buildService(ExbImeService::class.java).create().get()
            val window = Robolectric.buildActivity(Activity::class.java).setup().get()
            val input = service.onCreateInputView()
            window.setContentView(input)
            service.onWindowShown()
            Wait.until(10000) { list(input).isNotEmpty() }
            println("keyboard shows:")
            dump(input, "  ")
        } finally {
            BackendServer.stop()
        }
    }

    private fun list(root: View): List<View> =
        if (root is RecyclerView) (0 until root.childCount).map { root.getChildAt(it) }
        else if (root is ViewGroup) (0 until root.childCount).flatMap { list(root.getChildAt(it)) }
        else emptyList()

    private fun dump(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach {
            dump(view.getChildAt(it), if (view is RecyclerView) "$indent- " else indent)
        }
    }
}
