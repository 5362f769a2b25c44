package com.gallalor.splash.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.gallalor.splash.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

/**
 * Confirmation popup shown on exit; confirming dismisses it and runs [confirmCallback].
 */
@SuppressLint("ViewConstructor")
class ExitToRetainDialog(
    context: FragmentActivity,
    private val title: String,
    private val confirmCallback: () -> Unit
) :
    CenterPopupView(context) {

    /**
     * Builds and shows a separate XPopup confirm popup from R.layout.dialog_exit_to_retain. It
     * returns that popup, not this view. The three texts after the title are empty and there is no
     * cancel listener.
     */
    override fun show(): BasePopupView {
        return XPopup.Builder(context)
            .asConfirm(
                title, "", "", "",
                { onConfirmClick() },
                null,
                false, R.layout.dialog_exit_to_retain
            )
            .show()

    }

    private fun onConfirmClick() {
        // dismiss() runs before confirmCallback, so the callback runs after that call has returned.
        dismiss()
        confirmCallback.invoke()
    }
}
