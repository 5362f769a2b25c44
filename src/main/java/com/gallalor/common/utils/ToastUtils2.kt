package com.gallalor.common.utils

import android.widget.Toast
import com.gallalor.common.app.mApp

/** Short toasts for a notice, a warning and an error. */
object ToastUtils2 {
    fun showToast(msg: String) = show(msg)

    fun showWarning(msg: String) = show(msg)

    fun showError(msg: String) = show(msg)

    private fun show(msg: String) {
        Toast.makeText(mApp, msg, Toast.LENGTH_SHORT).show()
    }
}
