/*
 * Stand-in for WeChat sign-in, which can't be had here: it answers not signed in, with a message.
 * Only a test's own call to setSignedIn may make it answer signed in.
 */
package com.gallalor.stub

object WechatStandIn {
    @Volatile
    private var signedIn = false

    fun setSignedIn(signedIn: Boolean) {
        this.signedIn = signedIn
    }

    fun login(callback: (Boolean, String) -> Unit) {
        if (signedIn) callback(true, "登录成功") else callback(false, "微信未登录，请使用手机号登录")
    }
}
