package com.gallalor.verify

import android.app.Activity
import com.gallalor.stub.WechatStandIn

object VerifyUtils {
    /** Signs in with WeChat; the callback gets (success, message). */
    fun loginWechat(activity: Activity, callback: (Boolean, String) -> Unit) {
        WechatStandIn.login(callback)
    }
}
