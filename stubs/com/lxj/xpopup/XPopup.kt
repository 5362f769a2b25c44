// Small stand-in for the XPopup library (com.lxj.xpopup, not served): the builder that configures
// a popup and hands it its settings.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class XPopup {
    open class Builder(private val context: Context) {
        private val popupInfo = PopupInfo()

        fun dismissOnBackPressed(dismissOnBackPressed: Boolean) =
            apply { popupInfo.dismissOnBackPressed = dismissOnBackPressed }

        fun dismissOnTouchOutside(dismissOnTouchOutside: Boolean) =
            apply { popupInfo.dismissOnTouchOutside = dismissOnTouchOutside }

        fun hasShadowBg(hasShadowBg: Boolean) = apply { popupInfo.hasShadowBg = hasShadowBg }

        fun autoDismiss(autoDismiss: Boolean) = apply { popupInfo.autoDismiss = autoDismiss }

        fun popupWidth(popupWidth: Int) = apply { popupInfo.popupWidth = popupWidth }

        fun maxWidth(maxWidth: Int) = apply { popupInfo.maxWidth = maxWidth }

        fun isCenterHorizontal(isCenterHorizontal: Boolean) =
            apply { popupInfo.isCenterHorizontal = isCenterHorizontal }

        fun offsetY(offsetY: Int) = apply { popupInfo.offsetY = offsetY }

        fun <T : BasePopupView> asCustom(popup: T): T {
            popup.popupInfo = popupInfo
            return popup
        }

        fun asConfirm(
            title: CharSequence?, content: CharSequence?,
            cancelText: CharSequence?, confirmText: CharSequence?,
            confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?,
            isHideCancel: Boolean, bindLayoutId: Int
        ): ConfirmPopupView = asCustom(ConfirmPopupView(context, bindLayoutId).also {
            it.title = title
            it.content = content
            it.cancelText = cancelText
            it.confirmText = confirmText
            it.confirmListener = confirmListener
            it.cancelListener = cancelListener
            it.isHideCancel = isHideCancel
        })
    }
}
