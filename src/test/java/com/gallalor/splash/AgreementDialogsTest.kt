/*
 * Drives the splash module's three consent dialogs on a bare activity and checks what a user's
 * clicks lead to: toasts, dialog visibility, the listener's submit or cancel, a stored flag, an
 * analytics log line and the started web page. Each test shows a dialog, wires the shared
 * recording listener, clicks views by id on the activity and reads the results from Robolectric's
 * toast, log and started-activity shadows.
 */
package com.gallalor.splash

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.common.webview.WebViewActivity
import com.gallalor.splash.dialog.ExitToRetainDialog
import com.gallalor.splash.dialog.UserAgreementDialog
import com.gallalor.splash.dialog.UserReAgreementDialog
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import unnamed.PreferenceHelper
import unnamed.SubmitListener

@RunWith(RobolectricTestRunner::class)
class AgreementDialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Records listener calls in order, so a missing, extra or doubled submit or cancel fails an
     * exact list comparison.
     */
    private val answers = mutableListOf<String>()
    private val listener = object : SubmitListener {
        override fun onSubmit() {
            answers += "submit"
        }

        override fun onCancel() {
            answers += "cancel"
        }
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun userAgreement_agreeNeedsTheTickedRow() {
        val dialog = UserAgreementDialog.show(activity, true).apply { setDialogSubmitListener(listener) }

        click(R.id.btn_agree)
        assertEquals("请先阅读并同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShow)
        assertEquals(emptyList<String>(), answers)

        val text = activity.findViewById<TextView>(R.id.agreement_text).text as Spanned
        // The span is looked up over the first character of the link text; single() fails if no
        // clickable span or more than one covers it.
        val at = text.indexOf("《用户协议》")
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(dialog)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals("用户协议", page.getStringExtra("Title"))
        assertTrue(page.getStringExtra("Url")!!.startsWith("http"))

        // The row is clicked, not the box itself, so the tick must pass from agree_box to
        // check_box.
        click(R.id.agree_box)
        assertTrue(activity.findViewById<CheckBox>(R.id.check_box).isChecked)
        click(R.id.btn_agree)
        assertEquals(listOf("submit"), answers)
        assertFalse(dialog.isShow)
        // Read with a default of true, so this passes only if agreeing stored false.
        assertFalse(PreferenceHelper.getBoolean("KEY_SHOW_GUIDE", true))
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { "count_xieyi_agree" in it.msg })
    }

    @Test
    fun userAgreement_withoutCheckAgreesAtOnce() {
        val dialog = UserAgreementDialog.show(activity, false).apply { setDialogSubmitListener(listener) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.check_group).visibility)
        click(R.id.btn_agree)
        assertEquals(listOf("submit"), answers)
        assertFalse(dialog.isShow)
    }

    @Test
    fun userAgreement_cancelClosesWithoutAgreeing() {
        val dialog = UserAgreementDialog.show(activity, true).apply { setDialogSubmitListener(listener) }
        click(R.id.btn_cancel)
        assertEquals(listOf("cancel"), answers)
        assertFalse(dialog.isShow)
        // With a default of true, this passes whether cancel wrote true or wrote nothing; it only
        // rules out a stored false.
        assertTrue(PreferenceHelper.getBoolean("KEY_SHOW_GUIDE", true))
    }

    @Test
    fun reAgreement_agreeNeedsTheTick() {
        val dialog = UserReAgreementDialog.show(activity, true).apply { setDialogSubmitListener(listener) }
        click(R.id.btn_agree)
        assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShow)

        click(R.id.check_box)
        click(R.id.btn_agree)
        assertEquals(listOf("submit"), answers)
        assertFalse(dialog.isShow)
    }

    @Test
    fun exitToRetain_confirmClosesThenRunsTheCallback() {
        var shownAtCallback: Boolean? = null
        lateinit var popup: BasePopupView
        // popup is lateinit because the callback refers to the popup that show() returns; reading
        // isShow inside the callback records whether the dialog was already dismissed when it ran.
        popup = ExitToRetainDialog(activity, "确定要退出吗？") { shownAtCallback = popup.isShow }.show()
        assertEquals("确定要退出吗？", activity.findViewById<TextView>(R.id.tv_title).text.toString())

        click(R.id.tv_confirm)
        // A value of false rather than null also proves that the callback ran.
        assertEquals(false, shownAtCallback)
    }
}
