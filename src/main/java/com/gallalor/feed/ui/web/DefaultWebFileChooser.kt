package com.gallalor.feed.ui.web

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.gallalor.ai.music.utils.registerActivityResult

/**
 * Picks the file a page asks for with the picker its request names, and hands the result (null
 * when none) to the page. Make it before [activity] is started.
 */
class DefaultWebFileChooser(activity: FragmentActivity) {

    private var pending: ValueCallback<Array<Uri>>? = null

    private val launcher = activity.registerActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = if (result.resultCode == Activity.RESULT_OK) result.data?.data else null
        pending?.onReceiveValue(uri?.let { arrayOf(it) })
        pending = null
    }

    fun choose(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        // Only one request is open at a time: an earlier one is answered with nothing.
        pending?.onReceiveValue(null)
        pending = callback
        launcher.launch(params.createIntent())
        return true
    }
}
