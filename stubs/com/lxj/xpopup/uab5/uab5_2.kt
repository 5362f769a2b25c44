// Small stand-in for the XPopup library (com.lxj.xpopup, not served): the builder under the second
// name the app calls it by.
package com.lxj.xpopup.uab5

typealias uab5_2 = com.lxj.xpopup.XPopup.Builder
