/*
 * Shows a full-screen popup asking the user to agree again, with the same gating as the first
 * agreement popup. The companion show() blocks back press, outside touch and auto-dismiss, leaving
 * the two buttons as the only way out. onCreate binds the layout and wires the buttons, the check
 * box and the linked texts, whose body text comes from user_re_agreement. The check box itself is
 * the only control that changes isAgreed after setup; there is no surrounding tappable box. Agree,
 * once allowed, writes the preference, calls the listener and logs the same event as the first
 * popup.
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
import com.gallalor.splash.databinding.DialogReAgreementBinding
import com.lxj.xpopup.impl.FullScreenPopupView
import unnamed.Analytics
import unnamed.Logger
import unnamed.PreferenceHelper
import unnamed.ShakeAnimator
import unnamed.SubmitListener
import unnamed.TextLinkUtils

/**
 * Full-screen popup asking the user to agree to the agreement again.
 */
@SuppressLint("ViewConstructor")
class UserReAgreementDialog(
    private val mActivity: Activity,
    private val isShowCheck: Boolean
) : FullScreenPopupView(mActivity),
    View.OnClickListener {
    private var binding: DialogReAgreementBinding? = null
    private var submitListener: SubmitListener? = null
    /**
     * initView sets this from isShowCheck; after that, only the check box listener changes it.
     */
    private var isAgreed = false

    override fun getImplLayoutId() = R.layout.dialog_re_agreement

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_agree -> {
                // An unchecked agree shakes the check box, shows a toast and returns before
                // dismiss(), so the popup stays open.
                if (!isAgreed) {
                    ShakeAnimator.shake(binding?.checkBox, 0.7f, 1.0f, 10F, 1000)
                    ToastUtils2.showToast("请先勾选同意用户协议和隐私政策")
                    return
                }
                PreferenceHelper.putBoolean("KEY_SHOW_GUIDE", false)
                submitListener?.onSubmit()
                Analytics.getInstance().onEvent(mApp.applicationContext, "count_xieyi_agree")
            }
            R.id.btn_cancel -> submitListener?.onCancel()
        }
        // Closes the popup after either button, which is required because autoDismiss is off.
        dismiss()
    }

    /**
     * This is the only path that updates isAgreed after setup, so agreeing works only once the box
     * is ticked.
     */
    private fun onAgreeCheckChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        isAgreed = isChecked
        Logger.log("UserAgreementDialog", "isChecked = $isAgreed")
    }

    /**
     * Read only when a button is clicked, so it can be attached after show().
     */
    fun setDialogSubmitListener(listener: SubmitListener?) {
        submitListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        // Binding must follow super.onCreate(), since initView reads only binding.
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
            // With the check group visible, agree is refused until the check box is ticked.
            isAgreed = false
            binding?.checkGroup?.visibility = View.VISIBLE
        } else {
            // With the check group hidden, agree succeeds on the first tap.
            isAgreed = true
            binding?.checkGroup?.visibility = View.GONE
        }
        binding?.checkBox?.setOnCheckedChangeListener { compoundButton, isChecked ->
            onAgreeCheckChanged(compoundButton, isChecked)
        }

        val agreementText = mApp.getString(R.string.user_re_agreement)
        binding?.agreementText?.let {
            TextLinkUtils.applyLink(mActivity, it, agreementText)
        }
    }

    companion object {
        /**
         * Returns the dialog so the caller can set a SubmitListener; without one, the buttons only
         * dismiss the popup.
         */
        fun show(mActivity: Activity, isShowCheck: Boolean): UserReAgreementDialog {
            val dialog = UserReAgreementDialog(mActivity, isShowCheck)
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
