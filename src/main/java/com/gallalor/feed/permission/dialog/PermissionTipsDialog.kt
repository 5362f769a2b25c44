package com.gallalor.feed.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.gallalor.feed.R
import com.lxj.xpopup.core.CenterPopupView

/** Says what a permission is for while the system's request is on screen; its owner closes it. */
@SuppressLint("ViewConstructor")
class PermissionTipsDialog(
    activity: Activity,
    private val title: String,
    private val content: String
) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_permission_tips

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.permission_tips_title).text = title
        findViewById<TextView>(R.id.permission_tips_content).text = content
    }
}
