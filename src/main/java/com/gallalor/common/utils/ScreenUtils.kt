package com.gallalor.common.utils

import android.content.Context

object ScreenUtils {
    /** The display's width in pixels. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The display's height in pixels. */
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
