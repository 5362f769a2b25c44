package com.gallalor.feed.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.gallalor.feed.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Explains why a permission is needed before the system asks. Either button closes it and
 * answers [callback]: true to go on to the system request, false to decline.
 */
@SuppressLint("ViewConstructor")
class PermissionHintDialog(
    activity: Activity,
    private val title: String,
    private val content: String,
    private val callback: (Boolean) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_permission_hint

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.permission_hint_title).text = title
        findViewById<TextView>(R.id.permission_hint_content).text = content
        findViewById<TextView>(R.id.permission_hint_cancel).setOnClickListener { answer(false) }
        findViewById<TextView>(R.id.permission_hint_confirm).setOnClickListener { answer(true) }
    }

    private fun answer(confirmed: Boolean) {
        dismiss()
        callback(confirmed)
    }
}
