package com.gallalor.ime.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.gallalor.ime.R

/** The keyboard's settings overlay: open the person page, the love-tell page or the member overlay. */
class SettingsView(context: Context) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.exb_layout_settings, null)
    private var closeCallback: (() -> Unit)? = null
    private var personCallback: (() -> Unit)? = null
    private var loveTellCallback: (() -> Unit)? = null
    private var memberCallback: (() -> Unit)? = null

    init {
        // Consumes touches no child handles, so they do not reach the keyboard underneath.
        view.setOnTouchListener { _, _ -> true }
        view.findViewById<View>(R.id.settings_close).setOnClickListener { closeCallback?.invoke() }
        view.findViewById<View>(R.id.settings_person).setOnClickListener { personCallback?.invoke() }
        view.findViewById<View>(R.id.settings_love_tell).setOnClickListener { loveTellCallback?.invoke() }
        view.findViewById<View>(R.id.settings_member).setOnClickListener { memberCallback?.invoke() }
    }

    fun setCloseCallback(function: () -> Unit) {
        closeCallback = function
    }

    fun setPersonCallback(function: () -> Unit) {
        personCallback = function
    }

    fun setLoveTellCallback(function: () -> Unit) {
        loveTellCallback = function
    }

    fun setMemberCallback(function: () -> Unit) {
        memberCallback = function
    }
}
