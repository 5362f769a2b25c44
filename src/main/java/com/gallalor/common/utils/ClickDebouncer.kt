package com.gallalor.common.utils

import android.os.SystemClock

/** Drops repeated clicks: one click per key within the given interval. */
object ClickDebouncer {
    private val lastClickTimes = HashMap<String, Long>()

    /** True, and the click is counted, when no click under [key] was counted in the last [intervalMs]. */
    fun canClick(key: String, intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[key]
        if (last != null && now - last < intervalMs) return false
        lastClickTimes[key] = now
        return true
    }
}
