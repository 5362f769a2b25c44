// Small stand-in for the XPopup library (com.lxj.xpopup, not served): a popup whose layout sits in
// the middle of the screen, or at offsetY from the top when the builder set one.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

open class CenterPopupView(context: Context) : BasePopupView(context) {

    override fun implLayoutParams(): FrameLayout.LayoutParams {
        val info = popupInfo
        val widths = listOf(info.popupWidth, info.maxWidth).filter { it > 0 }
        val width = widths.minOrNull() ?: WRAP_CONTENT
        if (info.offsetY == 0) return FrameLayout.LayoutParams(width, WRAP_CONTENT, Gravity.CENTER)
        val horizontal = if (info.isCenterHorizontal) Gravity.CENTER_HORIZONTAL else Gravity.START
        return FrameLayout.LayoutParams(width, WRAP_CONTENT, Gravity.TOP or horizontal).apply {
            topMargin = info.offsetY
        }
    }
}
