/*
 * Turns a plain agreement text into clickable links. Every occurrence of the two bracketed titles
 * gets a blue span with no underline, and a tap passes the title and a built URL to the caller's
 * callback. setAgreementText builds the spannable and calls setClickSpan once for each title. It
 * then sets the movement method so the spans receive taps.
 */
package com.gallalor.ime.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.gallalor.common.utils.UrlHelper

object AgreementSpanHelper {

    /**
     * Sets a span on every occurrence of keyword, not only the first; text without keyword gets no
     * span.
     */
    private fun setClickSpan(keyword: String, builder: SpannableStringBuilder, span: ClickableSpan) {
        val text = builder.toString()
        var fromIndex = 0
        // Each pass searches from just past the previous match. With "x《用户协议》y" (8 chars, keyword
        // 6 chars), the first pass finds index 1 and sets fromIndex to 7. The second pass finds
        // -1, and the loop stops.
        do {
            val startIndex: Int = text.indexOf(keyword, fromIndex)
            fromIndex = startIndex + keyword.length
            if (startIndex != -1) {
                builder.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            span.onClick(widget)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            span.updateDrawState(ds)
                        }
                    },
                    startIndex,
                    startIndex + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } while (fromIndex < text.length && startIndex != -1)
    }

    fun setAgreementText(textView: TextView, userAgreementContent: String, callback: (String, String) -> Unit) {
        val builder = SpannableStringBuilder()
        builder.append(userAgreementContent)
        setClickSpan("《用户协议》", builder, object : ClickableSpan() {
            override fun onClick(widget: View) {
                callback("用户协议", UrlHelper.buildUrl("http://cdnimg.vendor.example/static/qidongxieyi/index.html#/?type=1"))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#2D7BFF")
                ds.isUnderlineText = false
            }
        })
        setClickSpan("《隐私政策》", builder, object : ClickableSpan() {
            override fun onClick(widget: View) {
                callback("隐私政策", UrlHelper.buildUrl("http://cdnimg.vendor.example/static/qidongxieyi/index.html#/?type=3"))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#2D7BFF")
                ds.isUnderlineText = false
            }
        })
        // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod. Without this
        // line the links would be drawn but do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = builder
    }
}
