// Small stand-in for the XPopup library (com.lxj.xpopup, not served): a confirm popup's listeners.
package com.lxj.xpopup.interfaces

fun interface OnConfirmListener {
    fun onConfirm()
}

fun interface OnCancelListener {
    fun onCancel()
}
