package com.gallalor.common.utils

import android.app.Activity
import com.lxj.xpopup.XPopup

object PopupHelper {
    /** A popup builder for the activity; the caller sets the rest. */
    fun createBuilder(activity: Activity): XPopup.Builder = XPopup.Builder(activity)
}
