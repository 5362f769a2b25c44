/*
 * startCountdown first cancels any countdown already running, then saves the text and starts a
 * one-second CountDownTimer. Both cancel and the timer's end go through restore, which puts the
 * text back and re-enables the view.
 */
package com.gallalor.verify.yidun

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down [seconds] on [textView] ("59s", "58s" ...), keeping it disabled meanwhile, and puts
 * its text back at the end.
 */
class CountdownHelper(private val textView: TextView, private val seconds: Int) {

    private var timer: CountDownTimer? = null
    private var originalText: CharSequence? = null

    fun startCountdown() {
        // Cancelling first puts the saved text back, so a restart saves the real label and not a
        // value like "12s".
        cancel()
        originalText = textView.text
        textView.isEnabled = false
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 1500 ms left shows 2s and 1 ms left shows 1s.
                textView.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                restore()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        restore()
    }

    private fun restore() {
        timer = null
        // originalText is null when no countdown ran, so cancel before start leaves the text alone
        // but still enables the view.
        originalText?.let { textView.text = it }
        originalText = null
        textView.isEnabled = true
    }
}
