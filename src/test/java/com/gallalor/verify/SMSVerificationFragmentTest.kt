/*
 * Tests the SMS login fragment, hosted in a bare activity, against the local backend, which
 * records the codes it sends. The fragment reports each outcome as a success flag, a result code
 * and a message, all collected in results. Each click is followed by idling the main looper so
 * that posted work and toasts land before the checks. sendCode runs the full send path that the
 * login tests build on.
 */
package com.gallalor.verify

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.common.model.AppConfigModel
import com.gallalor.stub.BackendServer
import com.gallalor.verify.databinding.FragmentSmsVerificationBinding
import com.gallalor.verify.yidun.YiDunAuthUtil
import com.gallalor.verify.yidun.fragment.SMSVerificationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.Wait
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SMSVerificationFragmentTest {
    private val phone = "13912345678"
    private val results = mutableListOf<Triple<Boolean, Int, String>>()
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: SMSVerificationFragment
    private val db get() = fragment.mDatabind

    @Before
    fun setUp() {
        BackendServer.start()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = SMSVerificationFragment.newInstance { results += it }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs the work the fragment posted while being added, before any test reads its views.
        idle()
    }

    @After
    fun tearDown() = BackendServer.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Returns the latest toast of the test, which may come from an earlier click if this one
     * showed none.
     */
    private fun click(view: View): String? {
        view.performClick()
        idle()
        return toast()
    }

    private fun sendCode(): String {
        db.agreementCkBtn.isChecked = true
        db.etPhone.setText(phone)
        click(db.otherLoginTv)
        // Waits until the backend has stored a code and the countdown label shows 60s.
        Wait.until { BackendServer.lastCodeFor(phone) != null && db.otherLoginTv.text == "60s" }
        return BackendServer.lastCodeFor(phone)!!
    }

    @Test
    fun sendCode_needsAgreementThenStartsCountdown() {
        db.etPhone.setText(phone)
        assertEquals("请先勾选同意用户协议和隐私政策", click(db.otherLoginTv))
        assertEquals("获取验证码", db.otherLoginTv.text.toString())

        sendCode()
        assertFalse(db.otherLoginTv.isEnabled)
        // Sixty seconds of looper time restore the label and the enabled state, so the countdown
        // ends within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", db.otherLoginTv.text.toString())
        assertTrue(db.otherLoginTv.isEnabled)
    }

    @Test
    fun login_rightCodeFinishesWithUser() {
        db.setVerifyInput.setText(sendCode())
        click(db.submitTv)
        Wait.until { activity.isFinishing }
        assertEquals(listOf(Triple(true, YiDunAuthUtil.successCode(), "登录成功")), results)
        assertEquals(phone, AppConfigModel.mAppConfigBean.userInfo?.phone)
    }

    @Test
    fun login_wrongCodeShowsErrorAndStays() {
        val code = sendCode()
        // Picks a code that differs from the sent one: 000000, or 111111 if the sent code is
        // 000000.
        db.setVerifyInput.setText(if (code == "000000") "111111" else "000000")
        click(db.submitTv)
        Wait.until { toast() == "验证码错误" }
        assertFalse(activity.isFinishing)
        assertTrue(results.isEmpty())
    }

    @Test
    fun wechatLogin_needsAgreementThenReportsNotSignedIn() {
        assertEquals("请先勾选同意用户协议和隐私政策", click(db.wechatIv))
        assertTrue(results.isEmpty())
        db.agreementCkBtn.isChecked = true
        click(db.wechatIv)
        assertEquals(listOf(Triple(false, YiDunAuthUtil.failureCode(), "微信未登录，请使用手机号登录")), results)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun clearPhone_submitSelection_returnAndBackCancel() {
        db.etPhone.setText(phone)
        assertEquals(View.VISIBLE, db.closeIv.visibility)
        assertFalse(db.submitTv.isSelected)
        db.setVerifyInput.setText("123456")
        assertTrue(db.submitTv.isSelected)
        // Submit is selected only while both phone and code are filled, so clearing the phone
        // deselects it even though the code stays.
        click(db.closeIv)
        assertEquals("", db.etPhone.text.toString())
        assertEquals(View.GONE, db.closeIv.visibility)
        assertFalse(db.submitTv.isSelected)

        val cancel = Triple(false, YiDunAuthUtil.cancelCode(), "")
        click(db.returnIv)
        assertTrue(activity.isFinishing)
        assertEquals(listOf(cancel), results)
        // Back is still dispatched to the finishing activity and reports a second cancel.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf(cancel, cancel), results)
    }

    @Test
    fun smsVerificationBinding_sendsNextAndSubmitToProxyClick() {
        val binding = FragmentSmsVerificationBinding.inflate(activity.layoutInflater)
        // setVariable returns true only when the layout declares BR.proxyClick; the clicks below
        // then reach the fragment's handlers through this second binding.
        assertTrue(binding.setVariable(BR.proxyClick, fragment.ProxyClick()))
        idle()
        // With nothing entered or ticked, the send button reports the agreement first, while the
        // submit button reports the missing phone.
        assertEquals("请先勾选同意用户协议和隐私政策", click(binding.nextTv))
        assertEquals("请输入手机号", click(binding.submitBtn))
    }

    @Test
    fun phoneAndCodeRules_sameForSendAndLogin() {
        db.agreementCkBtn.isChecked = true
        for (button in listOf(db.otherLoginTv, db.submitTv)) {
            // Each rule is checked on both buttons: empty input, ten digits, and eleven digits
            // starting with 12.
            for ((input, message) in listOf(
                "" to "请输入手机号",
                "1391234567" to "格式错误，请重新输入",
                "12912345678" to "手机号码错误，请重新输入"
            )) {
                db.etPhone.setText(input)
                assertEquals(message, click(button))
            }
        }
        db.etPhone.setText(phone)
        assertEquals("请输入验证码", click(db.submitTv))
    }
}
