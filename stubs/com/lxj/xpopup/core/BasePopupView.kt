// Small stand-in for the XPopup library (com.lxj.xpopup, not served): a popup laid over the
// activity's content (android.R.id.content) while it shows, and removed from it on dismiss.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

abstract class BasePopupView(context: Context) : FrameLayout(context) {

    var popupInfo = PopupInfo()

    /** The popup's own layout, inflated from [getImplLayoutId] before [onCreate] runs. */
    lateinit var popupImplView: View

    private var backCallback: OnBackPressedCallback? = null

    protected open fun getImplLayoutId(): Int = 0

    /** Where the popup's own layout sits inside the overlay. */
    protected open fun implLayoutParams() = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    /** Runs once, when the popup first shows and popupImplView exists. */
    protected open fun onCreate() {}

    open fun show(): BasePopupView {
        if (parent != null) return this
        val activity = findActivity(context)
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(this, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        if (!this::popupImplView.isInitialized) {
            popupImplView = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
            popupImplView.isClickable = true
            addView(popupImplView, implLayoutParams())
            setBackgroundColor(if (popupInfo.hasShadowBg) 0x7F000000 else Color.TRANSPARENT)
            setOnClickListener { if (popupInfo.dismissOnTouchOutside) dismiss() }
            onCreate()
        }
        if (activity is ComponentActivity) {
            backCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (popupInfo.dismissOnBackPressed) dismiss()
                }
            }.also { activity.onBackPressedDispatcher.addCallback(it) }
        }
        return this
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        backCallback?.remove()
        backCallback = null
    }

    val isShow: Boolean
        get() = parent != null

    private fun findActivity(context: Context): Activity {
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        return c as Activity
    }
}
