package com.gallalor.verify

import android.app.Activity
import android.widget.TextView
import unnamed.TextLinkUtils

object AgreementLinkHelper {
    /** The agreement links of the login screen: the same links the agreement dialogs show. */
    fun bindAgreementLinks(activity: Activity, textView: TextView, text: String) =
        TextLinkUtils.applyLink(activity, textView, text)
}
