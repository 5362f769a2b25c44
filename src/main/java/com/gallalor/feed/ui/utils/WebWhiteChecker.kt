package com.gallalor.feed.ui.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.webkit.WebView
import java.util.WeakHashMap

/** Tells how much of a drawn page is blank white, to catch pages that finished without showing. */
object WebWhiteChecker {

    /** Time a finished page is given to paint before it is looked at. */
    private const val PAINT_DELAY_MS = 500L

    /** The page is drawn at this fraction of its size; a blank page is blank at any scale. */
    private const val SCALE = 0.25f

    private val pending = WeakHashMap<WebView, Runnable>()

    /**
     * Draws [webView] once it has had time to paint and calls [onRate] with the share of white
     * pixels, 0 to 100. A later check of the same view replaces one not yet run.
     */
    fun check(activity: Activity, webView: WebView, onRate: (Float) -> Unit) {
        reset(webView)
        val task = Runnable {
            pending.remove(webView)
            if (!activity.isFinishing && !activity.isDestroyed) onRate(whiteRate(webView))
        }
        pending[webView] = task
        webView.postDelayed(task, PAINT_DELAY_MS)
    }

    /** Drops the check of [webView] not yet run. */
    fun reset(webView: WebView) {
        pending.remove(webView)?.let { webView.removeCallbacks(it) }
    }

    private fun whiteRate(webView: WebView): Float {
        val width = (webView.width * SCALE).toInt()
        val height = (webView.height * SCALE).toInt()
        // A page without a size shows nothing of itself: all that is seen is blank.
        if (width <= 0 || height <= 0) return 100f
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // What the page leaves unpainted shows as the white behind it.
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        canvas.scale(SCALE, SCALE)
        webView.draw(canvas)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        bitmap.recycle()
        return pixels.count { it == Color.WHITE } * 100f / pixels.size
    }
}
