package com.gallalor.verify.yidun.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.model.UserInfo
import com.gallalor.common.utils.ToastUtils2
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ApiClient
import unnamed.ApiError
import unnamed.ApiResultHandler

/** SMS login against the backend: a code is asked for a phone, then checked on login. */
class SMSVerificationViewModel : BaseViewModel() {
    private val loginResult = MutableLiveData<UserInfo>()
    private val countdownEvent = MutableLiveData<Boolean>()

    /** The signed-in user, set only when the backend accepted the code. */
    fun loginResult(): LiveData<UserInfo> = loginResult

    /** True once a code was sent. */
    fun countdownEvent(): LiveData<Boolean> = countdownEvent

    fun requestCode(phone: String) {
        ApiClient.post("api/sms/send", mapOf("phone" to phone), Any::class.java,
            ApiResultHandler<Any>({ countdownEvent.value = true }, ::showError))
    }

    fun loginWithCode(phone: String, code: String) {
        ApiClient.post("api/sms/login", mapOf("phone" to phone, "code" to code), UserInfo::class.java,
            ApiResultHandler<UserInfo>({ user ->
                if (user == null) {
                    showError(ApiError(-1, null))
                } else {
                    AppConfigModel.mAppConfigBean.userInfo = user
                    loginResult.value = user
                }
            }, ::showError))
    }

    private fun showError(error: ApiError) {
        ToastUtils2.showError(error.message ?: "登录失败，请稍后再试")
    }
}
