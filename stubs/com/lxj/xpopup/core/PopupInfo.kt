// Small stand-in for the XPopup library (com.lxj.xpopup, not served): the settings a builder hands
// to its popup.
package com.lxj.xpopup.core

class PopupInfo {
    var dismissOnBackPressed = true
    var dismissOnTouchOutside = true
    var hasShadowBg = true
    /** Confirm and cancel of a confirm popup close it. */
    var autoDismiss = true
    var popupWidth = 0
    var maxWidth = 0
    var isCenterHorizontal = false
    var offsetY = 0
}
