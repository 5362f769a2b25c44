/*
 * Drives a phone-and-SMS-code login screen with a WeChat login option, and reports the outcome
 * through a callback passed to newInstance. Data binding routes taps to ProxyClick, which
 * validates the input and calls the view model. createObserver reacts to the view model's login
 * and countdown events. Outcomes are sent as a Triple of success flag, a code from YiDunAuthUtil
 * and a message; success, the back press and the return button also finish the host activity.
 * initView must run before any click handler, since it binds ProxyClick, creates the countdown
 * helper and sets the agreement flag.
 */
package com.gallalor.verify.yidun.fragment

import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.gallalor.common.app.AgreementConfig
import com.gallalor.common.utils.KeyboardUtils
import com.gallalor.common.utils.ToastUtils2
import com.gallalor.mvvm.base.BaseDbFragment
import com.gallalor.verify.AgreementLinkHelper
import com.gallalor.verify.VerifyUtils
import com.gallalor.verify.databinding.FragmentLoginOtherBinding
import com.gallalor.verify.yidun.CountdownHelper
import com.gallalor.verify.yidun.YiDunAuthUtil
import com.gallalor.verify.yidun.viewmodel.SMSVerificationViewModel
import me.hgj.jetpackmvvm.ext.view.visibleOrGone
import unnamed.PhoneNumberUtils
import unnamed.ShakeAnimator
import unnamed.StatusBarUtils

class SMSVerificationFragment :
    BaseDbFragment<SMSVerificationViewModel, FragmentLoginOtherBinding>() {

    private var countdownHelper: CountdownHelper? = null
    /**
     * Gates sendCode and loginWithWx; it is set from the checkbox, and initView sets it to true
     * when no agreement is required.
     */
    private var agreementChecked = false
    /**
     * Receives (success, code, message); it defaults to a no-op, so an instance not built through
     * newInstance reports nothing.
     */
    private var resultCallback: (Triple<Boolean, Int, String>) -> Unit = {}
    /**
     * Holds the last number that passed validation in sendCode; login reads the field text again
     * instead.
     */
    private var phone = ""

    companion object {
        fun newInstance(resultCallback: (Triple<Boolean, Int, String>) -> Unit): SMSVerificationFragment {
            return SMSVerificationFragment().apply {
                this.resultCallback = resultCallback
            }
        }
    }

    inner class ProxyClick {

        fun clearPhone() {
            mDatabind.etPhone.setText("")
        }

        /**
         * Checks run in order and stop at the first failure: agreement, empty, length exactly 11,
         * then PhoneNumberUtils. For example "1380013800" (10 digits) gets the format error
         * without reaching the validity check. The countdown does not start here; it starts only
         * when the view model emits true on countdownEvent.
         */
        fun sendCode() {
            if (!agreementChecked) {
                ShakeAnimator.shake(mDatabind.agreementCkBtn, 0.7f, 1f, 10f, 1000)
                ToastUtils2.showWarning("请先勾选同意用户协议和隐私政策")
                return
            }
            val phone = mDatabind.etPhone.text.toString()
            if (phone.isEmpty()) {
                ToastUtils2.showError("请输入手机号")
                return
            } else if (phone.length != 11) {
                ToastUtils2.showError("格式错误，请重新输入")
                return
            } else if (!PhoneNumberUtils.isValidPhone(phone)) {
                ToastUtils2.showError("手机号码错误，请重新输入")
                return
            }

            this@SMSVerificationFragment.phone = phone
            mViewModel.requestCode(phone)
        }

        fun loginWithWx() {
            if (!agreementChecked) {
                ShakeAnimator.shake(mDatabind.agreementCkBtn, 0.7f, 1f, 10f, 1000)
                ToastUtils2.showWarning("请先勾选同意用户协议和隐私政策")
                return
            }
            // On success the activity closes only if the fragment is still alive, but the callback
            // fires in either case, carrying the failure code and message when login fails.
            VerifyUtils.loginWechat(mActivity) { success: Boolean, msg: String ->
                if (success) {
                    if (!isDestroyedState()) {
                        activity?.finish()
                    }
                }
                resultCallback(
                    Triple(
                        success,
                        if (success) {
                            YiDunAuthUtil.successCode()
                        } else {
                            YiDunAuthUtil.failureCode()
                        },
                        msg
                    )
                )
            }
        }

        /**
         * Runs the same phone checks as sendCode, then requires a non-empty code; the result
         * arrives through loginResult in createObserver.
         */
        fun login() {
            val phone = mDatabind.etPhone.text.toString()
            if (phone.isEmpty()) {
                ToastUtils2.showError("请输入手机号")
                return
            } else if (phone.length != 11) {
                ToastUtils2.showError("格式错误，请重新输入")
                return
            } else if (!PhoneNumberUtils.isValidPhone(phone)) {
                ToastUtils2.showError("手机号码错误，请重新输入")
                return
            }

            val verifyCode = mDatabind.setVerifyInput.text.toString()
            if (verifyCode.isEmpty()) {
                ToastUtils2.showError("请输入验证码")
                return
            }

            if (phone.isNotEmpty() && verifyCode.isNotEmpty()) {
                mViewModel.loginWithCode(phone, verifyCode)
            } else {
                ToastUtils2.showError("请填写完整信息")
            }
        }
    }

    override fun createObserver() {
        // Any emission counts as success; the activity is finished and the callback sent only
        // while the fragment is not destroyed.
        mViewModel.loginResult().observe(viewLifecycleOwner) {
            if (!isDestroyedState()) {
                activity?.finish()
                resultCallback(Triple(true, YiDunAuthUtil.successCode(), "登录成功"))
            }
        }

        mViewModel.countdownEvent().observe(this) {
            if (isDestroyedState()) return@observe
            if (it) countdownHelper?.startCountdown()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.proxyClick = ProxyClick()
        mDatabind.viewModel = SMSVerificationViewModel()
        StatusBarUtils.setTransparent(activity)
        StatusBarUtils.setLightMode(activity)

        // Drives a countdown started at 60 on otherLoginTv; it is cancelled in onDestroyView.
        countdownHelper = CountdownHelper(mDatabind.otherLoginTv, 60)

        mDatabind.returnIv.setOnClickListener {
            activity?.finish()
            resultCallback(Triple(false, YiDunAuthUtil.cancelCode(), ""))
        }

        mDatabind.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The submit button looks active only when both fields hold non-blank text; each
                // watcher reads the other field, so an edit to either one updates the button.
                mDatabind.submitTv.isSelected = (!s.isNullOrBlank() && !mDatabind.setVerifyInput.text.isNullOrBlank())
                mDatabind.closeIv.visibleOrGone(!s.isNullOrBlank())
            }
        })

        mDatabind.setVerifyInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mDatabind.submitTv.isSelected = (!s.isNullOrBlank() && !mDatabind.etPhone.text.isNullOrBlank())
            }
        })

        // Registered before the initial assignment below; the checkbox is hidden when no agreement
        // is required, so the flag then stays true.
        mDatabind.agreementCkBtn.setOnCheckedChangeListener { _, isChecked ->
            agreementChecked = isChecked
        }
        agreementChecked = !AgreementConfig.isAgreementRequired()
        mDatabind.agreementCkBtn.visibleOrGone(AgreementConfig.isAgreementRequired())

        AgreementLinkHelper.bindAgreementLinks(
            mActivity,
            mDatabind.agreementLinkTv,
            "登录即代表您同意《隐私政策》和《用户协议》"
        )

        // Bound to the fragment's lifecycle and enabled from the start, so a system back press
        // reports a cancel just like returnIv.
        mActivity.onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.finish()
                    resultCallback(Triple(false, YiDunAuthUtil.cancelCode(), ""))
                }
            })

        // Returns false so the touch keeps its normal dispatch; runCatching swallows any exception
        // from hiding the keyboard.
        mActivity.window.decorView.setOnTouchListener { v, event ->
            if (isTouchOutsideInputs(event)) {
                runCatching {
                    KeyboardUtils.hideSoftInput(v)
                }
            }
            false
        }
    }

    /**
     * 判断触摸点是否在输入框外部
     */
    private fun isTouchOutsideInputs(event: MotionEvent): Boolean {
        // Each rectangle comes from the view's left and top in its parent's coordinates plus its
        // size, and is tested against the touch point as the decor view reports it. For example,
        // left 40, top 300, width 600 and height 120 give 40..640 by 300..420; a touch at (100,
        // 350) lies inside, so the method returns false.
        val phoneInputLayoutRect = mDatabind.phoneInputLayout.let {
            RectF(
                Rect(
                    it.left,
                    it.top,
                    it.left + it.width,
                    it.top + it.height
                )
            )
        }
        val codeInputRect = mDatabind.setVerifyInput.let {
            RectF(
                Rect(
                    it.left,
                    it.top,
                    it.left + it.width,
                    it.top + it.height
                )
            )
        }

        val inPhoneInput = phoneInputLayoutRect.contains(event.x, event.y)
        val inCodeInput = codeInputRect.contains(event.x, event.y)

        return !inPhoneInput && !inCodeInput
    }

    override fun onDestroyView() {
        // Stops the timer before the view is torn down, so it does not keep updating a discarded
        // view.
        countdownHelper?.cancel()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        runCatching {
            // Empties the bundle before super runs, so no earlier entries carry over; any
            // exception from clear is swallowed.
            outState.clear()
        }
        super.onSaveInstanceState(outState)
    }
}
