package com.gallalor.feed.ui.utils

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object KeyboardWatcher {
    /** Calls [onHeightChanged] with the soft keyboard's height in pixels (0 when hidden) each time it changes. */
    fun watch(activity: Activity, onHeightChanged: (Int) -> Unit) {
        var lastHeight = 0
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { view, insets ->
            val height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            if (height != lastHeight) {
                lastHeight = height
                onHeightChanged(height)
            }
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }
}
