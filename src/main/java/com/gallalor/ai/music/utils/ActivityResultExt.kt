package com.gallalor.ai.music.utils

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity

/** Registers [callback] for the result of [contract]; call it before the activity is started. */
fun <I, O> FragmentActivity.registerActivityResult(
    contract: ActivityResultContract<I, O>,
    callback: (O) -> Unit
): ActivityResultLauncher<I> = registerForActivityResult(contract) { callback(it) }
