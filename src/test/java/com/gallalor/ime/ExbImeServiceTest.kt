/*
 * Runs ExbImeService the way the system would: the service is created, its input view is built
 * inside a plain activity next to an EditText, and that editor's input connection is bound to it,
 * so the keys act on real text. A local HTTP backend is started before each test and stopped after
 * it, and the process-wide click debouncer and app config are reset so that nothing carries over
 * between tests. Helpers find views in the input view, tap list rows past their debounce, paste
 * through the clipboard and switch reply types, while Wait.until polls for results that come back
 * asynchronously from the backend.
 */
package com.gallalor.ime

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallalor.common.app.AgreementConfig
import com.gallalor.common.model.AppConfigBean
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.model.UserInfo
import com.gallalor.common.utils.ClickDebouncer
import com.gallalor.ime.activity.ExbImePayProxyActivity
import com.gallalor.ime.bean.TellList
import com.gallalor.ime.service.ExbImeService
import com.gallalor.stub.BackendServer
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import testutil.Wait
import unnamed.PreferenceHelper
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/** Counts the service's requests to hide its window, which needs a window token it has not here. */
@Implements(InputMethodService::class)
class HideCounter {
    /**
     * Replaces InputMethodService.hideWindow in tests that use this shadow and only counts the
     * calls.
     */
    @Implementation
    fun hideWindow() {
        hides++
    }

    companion object {
        /**
         * Never reset; only privacyGuideConfirmCancelAndLinks uses this shadow, and it expects
         * exactly one hide.
         */
        var hides = 0
    }
}

/** The keyboard as the system drives it: created, its input view shown, an editor bound to it. */
@RunWith(RobolectricTestRunner::class)
class ExbImeServiceTest {
    private lateinit var service: ExbImeService
    private lateinit var root: ViewGroup
    private lateinit var editor: EditText
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Every test needs the backend at port 18765, the address that page builds URLs with.
        BackendServer.start()
        // The debouncer and the config are process-wide: each test starts from a clean slate.
        (ClickDebouncer::class.java.getDeclaredField("lastClickTimes").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        // An empty config and a false update flag, so the config arriving later is seen as an
        // update.
        AppConfigModel.mAppConfigBean = AppConfigBean()
        AppConfigModel.appConfigUpdate.value = false
    }

    @After
    fun tearDown() {
        // Detaches the input view so that it does not stay inside the previous test's activity.
        if (::root.isInitialized) (root.parent as? ViewGroup)?.removeView(root)
        BackendServer.stop()
    }

    private fun startKeyboard(guide: Boolean = false) {
        // Stored before the service is created; with guide true the lists are not loaded on
        // attach.
        PreferenceHelper.putBoolean("KEY_SHOW_GUIDE", guide)
        service = Robolectric.buildService(ExbImeService::class.java).create().get()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        editor = EditText(activity)
        root = service.onCreateInputView() as ViewGroup
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(editor)
            addView(root)
        })
        (service.onCreateInputMethodInterface() as InputMethod)
            .bindInput(InputBinding(editor.onCreateInputConnection(EditorInfo()), null, 0, 0))
        // The list loads on attach and again once the config arrives: wait for both, one by one.
        if (!guide) Wait.until { tells().size == 3 }
        // Keeps the first row so that the wait can tell the reloaded list from the first one by
        // identity, after onWindowShown brings the config with its 86% heart value.
        val first = tells().firstOrNull()
        service.onWindowShown()
        Wait.until { heart().text == "86%" && tells().size == 3 && tells()[0] !== first }
    }

    private fun <T : View> find(id: Int): T? = root.findViewById(id)
    /** Taps a view, then lets the main looper run, as it does between two taps on a device. */
    private fun click(id: Int) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(find<View>(id)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun heart() = find<TextView>(R.id.tv_heart)!!
    private fun toast() = find<TextView>(R.id.toastView)!!
    private fun tells() = (find<RecyclerView>(R.id.rv_tone)!!.adapter as BaseQuickAdapter<*, *>).data
        .map { it as TellList.TellListItem }
    private fun systemToast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * The shortcut_key extra of the next activity the app started, or null when none was started.
     */
    private fun shortcut() = shadowOf(app).nextStartedActivity?.getStringExtra("shortcut_key")

    /** A page of the app config, as the backend stand-in resolves it. */
    private fun page(name: String) = "http://127.0.0.1:18765/h5/$name.html"

    /** Taps a list row as a finger would: after the list's tap debounce, on a laid-out row. */
    private fun tap(list: Int, position: Int) {
        // 600 ms of looper time carries the tap past the list's debounce before the row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        find<RecyclerView>(list)!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun paste(text: String) {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", text))
        click(R.id.btn_paste)
    }

    private fun type(id: Int, type: TellList.TellType) {
        click(id)
        // Waits until the new list has rows and every row has the chosen type.
        Wait.until { tells().isNotEmpty() && tells().all { it.type == type } }
    }

    @Test
    @Config(shadows = [HideCounter::class])
    fun privacyGuideConfirmCancelAndLinks() {
        startKeyboard(guide = true)
        // Asked again, as after a rotation: the view moves to the new frame and keeps one guide.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(service.onCreateInputView())
        shadowOf(Looper.getMainLooper()).idle()
        val content = find<TextView>(R.id.privacy_tv_content)!!
        // The guide text carries two clickable spans; the second opens the privacy page inside the
        // keyboard, with a URL ending in type=3, and its close button removes that web view.
        val spans = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, spans.size)
        spans[1].onClick(content)
        assertEquals("隐私政策", find<TextView>(R.id.privacy_web_title)!!.text)
        assertTrue(shadowOf(find<WebView>(R.id.privacy_web_view)).lastLoadedUrl.endsWith("type=3"))
        click(R.id.privacy_web_close)
        assertNull(find(R.id.privacy_web_view))

        // Cancel asks the service to hide its window once and keeps the guide; confirm removes it,
        // stores KEY_SHOW_GUIDE as false and ends the agreement requirement.
        click(R.id.privacy_tv_cancel)
        assertEquals(1, HideCounter.hides)
        assertNotNull(find(R.id.privacy_tv_confirm))
        click(R.id.privacy_tv_confirm)
        assertNull(find(R.id.privacy_tv_confirm))
        assertFalse(PreferenceHelper.getBoolean("KEY_SHOW_GUIDE", true))
        assertFalse(AgreementConfig.isAgreementRequired())
    }

    @Test
    fun pasteTakesFirstClipItemAndClearRestoresPlaceholder() {
        startKeyboard()
        // Blank clipboard text is refused with a system toast; real text fills tv_input, and clear
        // puts the placeholder back and hides the clear button.
        paste("   ")
        assertEquals("先复制你想说的话", systemToast())
        paste("今晚有空吗")
        assertEquals("今晚有空吗", find<TextView>(R.id.tv_input)!!.text)
        click(R.id.btn_clear_input)
        assertEquals("点击粘贴她/他的话", find<TextView>(R.id.tv_input)!!.text)
        assertEquals(View.INVISIBLE, find<View>(R.id.btn_clear_input)!!.visibility)
    }

    @Test
    fun typesLoadTheirListsAndColours() {
        startKeyboard()
        val input = find<TextView>(R.id.tv_input)!!
        assertTrue(tells().all { it.type == TellList.TellType.HelpYou })
        // HelpYou and GoodTalk each give the input text its own colour.
        assertEquals(0xFFFF4D7E.toInt(), input.currentTextColor)
        type(R.id.rb_func2, TellList.TellType.GoodTalk)
        assertTrue(tells().all { it.type == TellList.TellType.GoodTalk })
        assertEquals(0xFF8255FF.toInt(), input.currentTextColor)

        // The Opening type shows a second list of scenes and loads rows 101 and 102 for scene 11;
        // tapping the second scene reloads the rows to the single id 201.
        click(R.id.rb_func3)
        Wait.until { tells().size == 2 && tells().all { it.type == TellList.TellType.Opening } }
        val openings = find<RecyclerView>(R.id.rv_opening)!!
        assertEquals(View.VISIBLE, openings.visibility)
        assertEquals(listOf(101, 102), tells().map { it.id })
        assertTrue(tells().all { it.openSceneId == 11 })
        tap(R.id.rv_opening, 1)
        Wait.until { tells().map { it.id } == listOf(201) }
    }

    @Test
    fun replyIsGeneratedAndReplacesTheEditorText() {
        startKeyboard()
        // A generated reply replaces the text already in the editor, for the default type and for
        // Opening alike.
        editor.setText("旧的话")
        paste("今晚有空吗")
        tap(R.id.rv_tone, 0)
        Wait.until { editor.text.toString() == "亲爱的，你说“今晚有空吗”，我都放在心上了～" }

        type(R.id.rb_func3, TellList.TellType.Opening)
        tap(R.id.rv_tone, 0)
        Wait.until { editor.text.toString() == "早呀！想和你聊聊早安问候，今天也要开心" }
    }

    @Test
    fun editingKeysDeleteClearAndSend() {
        startKeyboard()
        var action = -1
        editor.setOnEditorActionListener { _, id, _ -> action = id; true }
        editor.setText("你好世界")
        // With the cursor at the end, delete-word removes the last character, send triggers
        // IME_ACTION_SEND on the editor, and clear-word empties it.
        editor.setSelection(4)
        click(R.id.btn_delete_word)
        assertEquals("你好世", editor.text.toString())
        click(R.id.btn_send)
        assertEquals(EditorInfo.IME_ACTION_SEND, action)
        click(R.id.btn_clear_word)
        assertEquals("", editor.text.toString())
    }

    @Test
    fun settingsOpenTheAppAtItsPaths() {
        startKeyboard()
        // Settings rows open the app with a shortcut_key extra holding the config page URL; the
        // member row opens the member overlay, and closing settings removes both of them.
        click(R.id.btn_settings)
        click(R.id.settings_person)
        assertEquals(page("love_person"), shortcut())
        click(R.id.settings_love_tell)
        assertEquals(page("love_tell"), shortcut())
        click(R.id.settings_member)
        assertNotNull(find(R.id.member_list))
        click(R.id.settings_close)
        assertNull(find(R.id.settings_person))
        assertNull(find(R.id.member_list))
    }

    @Test
    fun memberOverlaySelectsAndBuys() {
        startKeyboard()
        click(R.id.btn_settings)
        click(R.id.settings_member)
        val desc = find<TextView>(R.id.member_btn_desc)!!
        // The first plan's description shows first; tapping the second row switches to that plan's
        // description.
        Wait.until { desc.text == "19.9解锁恋语键盘" }
        tap(R.id.member_list, 1)
        Wait.until { desc.text == "99解锁恋语键盘" }

        // With no user, buying opens the love_vip page; with user 10002 it starts
        // ExbImePayProxyActivity for vip_id 2, which finishes with a toast because the payment
        // does not complete.
        click(R.id.member_buy_member)
        assertEquals(page("love_vip"), shortcut())
        AppConfigModel.mAppConfigBean.userInfo = UserInfo("10002", "13900000000", "n", "tk-none")
        // Without this second on the clock the debouncer would drop the second buy click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        click(R.id.member_buy_member)
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(ExbImePayProxyActivity::class.java.name, pay.component?.className)
        assertEquals("2", pay.getStringExtra("vip_id"))
        val payActivity = Robolectric.buildActivity(ExbImePayProxyActivity::class.java, pay).create().get()
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
        assertTrue(payActivity.isFinishing)

        // For user 10001, buying shows the permanent-member toast in the keyboard and starts no
        // activity.
        AppConfigModel.mAppConfigBean.userInfo = UserInfo("10001", "13800138000", "n", "tk-10001")
        click(R.id.member_close)
        click(R.id.settings_member)
        Wait.until { find<TextView>(R.id.member_btn_desc)?.text == "19.9解锁恋语键盘" }
        click(R.id.member_buy_member)
        assertEquals("您已是永久会员", toast().text)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun appConfigFillsHeartAndReloadsLists() {
        // With the guide still up, only the config update loads the lists.
        startKeyboard(guide = true)
        // The config sets love_num to 86 and loads HelpYou rows; tapping the heart opens the
        // love_num page.
        assertEquals(86, AppConfigModel.mAppConfigBean.love_num)
        assertTrue(tells().all { it.type == TellList.TellType.HelpYou })
        click(R.id.tv_heart)
        assertEquals(page("love_num"), shortcut())
    }

    @Test
    fun lockedItemAndSpentQuotaOpenTheMemberOverlay() {
        startKeyboard()
        paste("在吗")
        // Row 2 is locked: tapping it opens the member overlay and does not leave the row loading.
        tap(R.id.rv_tone, 2)
        assertNotNull(find(R.id.member_list))
        assertFalse(tells()[2].is_loading)
        click(R.id.member_close)

        // Three free replies use up the quota, so the fourth tap opens the overlay with the quota
        // toast.
        repeat(3) {
            editor.setText("")
            tap(R.id.rv_tone, 0)
            Wait.until { editor.text.isNotEmpty() }
        }
        assertNull(find(R.id.member_list))
        tap(R.id.rv_tone, 1)
        Wait.until { find<View>(R.id.member_list) != null }
        assertEquals("今日免费次数已全部使用", toast().text)
    }

    @Test
    fun blankInputAndError300ShowToastsAndLeaveTheEditor() {
        startKeyboard()
        // With nothing pasted, a tap only shows a toast; 201 characters draw the too-long toast
        // and leave the editor empty.
        tap(R.id.rv_tone, 0)
        assertEquals("先复制 TA 说的话", toast().text)
        assertFalse(tells()[0].is_loading)

        paste("长".repeat(201))
        tap(R.id.rv_tone, 0)
        Wait.until { toast().text == "内容太长了，请精简后再试" }
        assertEquals("", editor.text.toString())
    }

    @Test
    fun secondTapWhileSendingIsIgnored() {
        startKeyboard()
        paste("今晚有空吗")
        tap(R.id.rv_tone, 0)
        // Past the tap debounce, but the first reply has not come back yet.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        find<RecyclerView>(R.id.rv_tone)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(tells()[1].is_loading)
        Wait.until { editor.text.isNotEmpty() }
        assertTrue(editor.text.startsWith("亲爱的，"))
    }

    @Test
    fun replyWithoutBodyLetsTheNextTapSend() {
        startKeyboard()
        paste("今晚有空吗")
        BackendServer.stop()
        // Serves code 200 with no data on the same port, so the first tap gets no reply; the row
        // has to stop loading before the next tap can send.
        val bodiless = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 18765), 0).apply {
            createContext("/") { exchange ->
                val answer = """{"code":200,"msg":"ok"}""".toByteArray()
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        tap(R.id.rv_tone, 0)
        Wait.until { !tells()[0].is_loading }
        bodiless.stop(0)
        BackendServer.start()
        tap(R.id.rv_tone, 0)
        Wait.until { editor.text.isNotEmpty() }
    }
}
