/*
 * Shows a full-screen agreement popup whose agree button proceeds only once the user has ticked a
 * check box, or at once when the check box is hidden. The companion show() turns off back press,
 * outside touch and auto-dismiss, so only the two buttons close the popup. onCreate binds the
 * layout, then initView wires the buttons, check box and linked texts and sets isAgreed from
 * isShowCheck. isAgreed then gates onClick: agree writes a preference, calls the listener and logs
 * an analytics event before dismissing, while cancel calls the listener and dismisses.
 */
package com.gallalor.splash.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.gallalor.common.app.mApp
import com.gallalor.common.utils.PopupHelper
import com.gallalor.common.utils.ScreenUtils
import com.gallalor.common.utils.ToastUtils2
import com.gallalor.splash.R
import com.gallalor.splash.databinding.DialogUserGreementBinding
import com.lxj.xpopup.impl.FullScreenPopupView
import unnamed.Analytics
import unnamed.Logger
import unnamed.PreferenceHelper
import unnamed.ShakeAnimator
import unnamed.SubmitListener
import unnamed.TextLinkUtils

/**
 * Full-screen user agreement popup; agreeing requires the check box when [isShowCheck] is set.
 */
@SuppressLint("ViewConstructor")
class UserAgreementDialog(
    private val mActivity: Activity,
    private val isShowCheck: Boolean
) : FullScreenPopupView(mActivity),
    View.OnClickListener {
    private var binding: DialogUserGreementBinding? = null
    private var submitListener: SubmitListener? = null
    /**
     * Gates the agree button; initView overwrites it from isShowCheck, so this false default
     * matters only until onCreate runs.
     */
    private var isAgreed = false

    override fun getImplLayoutId() = R.layout.dialog_user_greement

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_agree -> {
                // Agreeing while unchecked shakes the check box and shows a toast. It returns
                // before dismiss(), so the popup stays up.
                if (!isAgreed) {
                    ShakeAnimator.shake(binding?.checkBox, 0.7f, 1.0f, 10F, 1000)
                    ToastUtils2.showToast("请先阅读并同意隐私政策和用户协议")
                    return
                }
                PreferenceHelper.putBoolean("KEY_SHOW_GUIDE", false)
                submitListener?.onSubmit()
                Analytics.getInstance().onEvent(mApp.applicationContext, "count_xieyi_agree")
            }
            R.id.btn_cancel -> submitListener?.onCancel()
        }
        // Reached after either button's branch; because autoDismiss is off, this is what closes
        // the popup.
        dismiss()
    }

    /**
     * Keeps isAgreed in step with the check box, whether the user taps the box itself or
     * onAgreeBoxClick flips it.
     */
    private fun onAgreeCheckChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        isAgreed = isChecked
        Logger.log("UserAgreementDialog", "isChecked = $isAgreed")
    }

    /**
     * Tapping the surrounding agreeBox flips the check box, for example unchecked to checked.
     * Changing isChecked also fires onAgreeCheckChanged, so isAgreed ends up true by both paths.
     */
    private fun onAgreeBoxClick(v: View) {
        val isChecked = binding?.checkBox?.isChecked == true
        binding?.checkBox?.isChecked = !isChecked
        isAgreed = binding?.checkBox?.isChecked == true
    }

    /**
     * The listener is read only at click time, so it can be set after show() has returned.
     */
    fun setDialogSubmitListener(listener: SubmitListener?) {
        submitListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        // popupImplView is bound only after super.onCreate(). Every call in initView is null-safe,
        // so a null binding leaves the view unwired.
        binding = DataBindingUtil.bind(popupImplView)
        initView()
    }

    private fun initView() {
        binding?.btnAgree?.setOnClickListener(this)
        binding?.btnCancel?.setOnClickListener(this)


        if (isShowCheck) {
            val checkAgreementText =
                mApp.getString(R.string.user_check_agreement)
            binding?.checkAgreementText?.let {
                TextLinkUtils.applyLink(mActivity, it, checkAgreementText)
            }
            // With the check group visible, agree stays blocked until the box is ticked.
            isAgreed = false
            binding?.checkGroup?.visibility = View.VISIBLE
        } else {
            // With the check group hidden, the first tap on agree succeeds.
            isAgreed = true
            binding?.checkGroup?.visibility = View.GONE
        }

        binding?.agreeBox?.setOnClickListener { v -> onAgreeBoxClick(v)}
        binding?.checkBox?.setOnCheckedChangeListener { compoundButton, isChecked ->
            onAgreeCheckChanged(compoundButton, isChecked)
        }

        val agreementText = mApp.getString(R.string.user_agreement)
        binding?.agreementText?.let {
            TextLinkUtils.applyLink(mActivity, it, agreementText)
        }
    }

    companion object {
        /**
         * Returns the dialog so the caller can attach a SubmitListener before the user taps a
         * button.
         */
        fun show(mActivity: Activity, isShowCheck: Boolean): UserAgreementDialog {
            val dialog = UserAgreementDialog(mActivity, isShowCheck)
            PopupHelper.createBuilder(mActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .autoDismiss(false)
                .popupWidth(ScreenUtils.getScreenWidth(mActivity))
                .maxWidth(ScreenUtils.getScreenHeight(mActivity))
                .asCustom(dialog)
                .show()
            return dialog
        }
    }
}
