// Small stand-in for the XPopup library (com.lxj.xpopup, not served): a confirm popup on the
// caller's layout, which may hold TextViews with the ids tv_title, tv_content, tv_cancel and
// tv_confirm. An empty text keeps the layout's own words; an empty title or content is hidden.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class ConfirmPopupView(context: Context, private val bindLayoutId: Int) : CenterPopupView(context) {
    var title: CharSequence? = null
    var content: CharSequence? = null
    var cancelText: CharSequence? = null
    var confirmText: CharSequence? = null
    var isHideCancel = false
    var confirmListener: OnConfirmListener? = null
    var cancelListener: OnCancelListener? = null

    override fun getImplLayoutId() = bindLayoutId

    override fun onCreate() {
        super.onCreate()
        textView("tv_title")?.showOrHide(title)
        textView("tv_content")?.showOrHide(content)
        textView("tv_cancel")?.apply {
            if (!cancelText.isNullOrEmpty()) text = cancelText
            if (isHideCancel) visibility = View.GONE
            setOnClickListener {
                if (popupInfo.autoDismiss) dismiss()
                cancelListener?.onCancel()
            }
        }
        textView("tv_confirm")?.apply {
            if (!confirmText.isNullOrEmpty()) text = confirmText
            setOnClickListener {
                if (popupInfo.autoDismiss) dismiss()
                confirmListener?.onConfirm()
            }
        }
    }

    private fun TextView.showOrHide(value: CharSequence?) {
        if (value.isNullOrEmpty()) visibility = View.GONE else text = value
    }

    private fun textView(idName: String): TextView? {
        val id = resources.getIdentifier(idName, "id", context.packageName)
        return if (id == 0) null else popupImplView.findViewById(id)
    }
}
