package com.gallalor.verify.yidun

/**
 * Result codes that the login screens hand to their callers.
 */
object YiDunAuthUtil {
    private const val CODE_SUCCESS = 0
    private const val CODE_FAILURE = 1
    private const val CODE_CANCEL = 2

    fun successCode(): Int = CODE_SUCCESS

    fun failureCode(): Int = CODE_FAILURE

    fun cancelCode(): Int = CODE_CANCEL
}
