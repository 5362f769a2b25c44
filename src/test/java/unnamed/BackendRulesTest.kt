/*
 * Checks two paths through the local backend. In the first, a keyboard request's error envelope or
 * missing answer reaches the error callback with a code. In the second, app initialization fills
 * the shared config from the backend. The config is reset before the server starts, so values left
 * by an earlier test do not leak in.
 */
package unnamed

import androidx.lifecycle.Observer
import com.gallalor.common.app.AppInitModel
import com.gallalor.common.model.AppConfigBean
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.model.UserInfo
import com.gallalor.stub.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.Wait

@RunWith(RobolectricTestRunner::class)
class BackendRulesTest {
    @Before
    fun setUp() {
        AppConfigModel.mAppConfigBean = AppConfigBean()
        BackendServer.start()
    }

    @After
    fun tearDown() = BackendServer.stop()

    private fun sendTell(text: String): Any {
        var answer: Any? = null
        // Both callbacks store into answer, so the wait ends on either a result or an ApiError; a
        // null delivery would leave it waiting until the timeout.
        ImeRequest().sendTell("3", text, "1", ApiResultHandler({ answer = it }, { answer = it }))
        Wait.until { answer != null }
        return answer!!
    }

    @Test
    fun errorEnvelopeAndNoAnswerReachOnErrorWithTheirCode() {
        val rejected = sendTell("  ") as ApiError
        assertEquals(300, rejected.code)
        assertTrue(!rejected.message.isNullOrEmpty())

        // With the server stopped, no answer arrives, and that case comes back as code -1.
        BackendServer.stop()
        assertEquals(-1, (sendTell("你好") as ApiError).code)
    }

    @Test
    fun initializeFillsTheConfigKeepsTheUserAndPostsTheUpdate() {
        val user = UserInfo("1", "13800000000", "n", "t")
        AppConfigModel.mAppConfigBean.userInfo = user
        val updates = mutableListOf<Boolean>()
        val observer = Observer<Boolean> { updates += it }
        AppConfigModel.appConfigUpdate.observeForever(observer)
        // Drops whatever observeForever delivered at once, so only posts from initialize are
        // counted.
        updates.clear()
        try {
            AppInitModel.initialize(RuntimeEnvironment.getApplication(), false)
            Wait.until { updates.isNotEmpty() }
            val bean = AppConfigModel.mAppConfigBean
            assertEquals(listOf(true), updates)
            assertEquals(86, bean.love_num)
            assertEquals("http://127.0.0.1:18765/h5/love_vip.html", bean.love_vip_path)
            assertTrue(bean.app_h5_url!!.startsWith("http://127.0.0.1:18765/"))
            // assertSame shows that initialize keeps the very same UserInfo object, not an equal
            // copy.
            assertSame(user, bean.userInfo)
        } finally {
            AppConfigModel.appConfigUpdate.removeObserver(observer)
        }
    }
}
