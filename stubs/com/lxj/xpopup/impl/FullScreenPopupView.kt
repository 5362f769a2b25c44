// Small stand-in for the XPopup library (com.lxj.xpopup, not served): a popup whose layout fills
// the activity's content.
package com.lxj.xpopup.impl

import android.content.Context
import com.lxj.xpopup.core.BasePopupView

open class FullScreenPopupView(context: Context) : BasePopupView(context)
