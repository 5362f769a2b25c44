/*
 * Starts an Intent through a result launcher created in the constructor and runs a no-argument
 * callback once the launched screen returns, whatever its result. Each launch stores one pending
 * callback, and the result handler runs it and then clears it. A second launch before the first
 * returns replaces the stored callback, so only the newest one runs.
 */
package com.gallalor.ime.utils

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.gallalor.ai.music.utils.registerActivityResult

class ActivityLauncher(private val activity: FragmentActivity) {
    private var pendingCallback: (() -> Unit)? = null

    private val launcher: ActivityResultLauncher<Intent> = activity.registerActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onActivityResult(result)
    }

    /**
     * The result is not inspected, so OK, cancelled and failed launches all end the same way for
     * the caller.
     */
    private fun onActivityResult(result: ActivityResult) {
        // 执行回调
        pendingCallback?.invoke()
        // 清空回调
        pendingCallback = null
    }

    // 启动 Activity 并注册回调
    fun launch(intent: Intent, callback: () -> Unit) {
        pendingCallback = callback
        try {
            launcher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // A launch that fails ends like a cancelled result, so the callback still runs once.
            onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        }
    }
}
