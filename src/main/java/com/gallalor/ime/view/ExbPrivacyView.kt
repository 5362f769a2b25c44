/*
 * Inflates a privacy-consent panel. Its confirm and cancel buttons forward to the matching
 * callbacks. Its body text comes from a string resource and gets clickable agreement links through
 * AgreementSpanHelper, which pass the link title and URL to linkCallback.
 */
package com.gallalor.ime.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.gallalor.ime.R
import com.gallalor.ime.utils.AgreementSpanHelper

class ExbPrivacyView(context: Context) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.exb_layout_privacy, null)
    var linkCallback: ((String, String) -> Unit)? = null
    var confirmCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    init {
        // Consuming every touch keeps taps from reaching views behind the panel.
        view.setOnTouchListener { _, _ -> true }
        view.findViewById<View>(R.id.privacy_tv_confirm).setOnClickListener {
            confirmCallback?.invoke()
        }
        view.findViewById<View>(R.id.privacy_tv_cancel).setOnClickListener {
            cancelCallback?.invoke()
        }
        val userAgreementContent = context.getString(R.string.keyboard_privacy_text)
        val textView = view.findViewById<TextView>(R.id.privacy_tv_content)
        // Each callback is read when the click happens, so it can be assigned after construction.
        AgreementSpanHelper.setAgreementText(textView, userAgreementContent) { title, url ->
            linkCallback?.invoke(title, url)
        }
    }


}
