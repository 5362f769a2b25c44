package com.gallalor.common.model

import androidx.lifecycle.MutableLiveData

/** The signed-in user, as the backend returns it on login. */
data class UserInfo(
    var user_id: String?,
    var phone: String?,
    var nickname: String?,
    var token: String?
)

/** The app config from the backend; userInfo is kept on the device across config loads. */
class AppConfigBean {
    var love_tell_path: String? = null
    var love_vip_path: String? = null
    var love_person_path: String? = null
    var love_num_path: String? = null
    var love_num: Int? = null
    var app_h5_url: String? = null
    var userInfo: UserInfo? = null
}

object AppConfigModel {
    @Volatile
    var mAppConfigBean: AppConfigBean = AppConfigBean()

    /** Set to true each time a new config has been loaded. */
    val appConfigUpdate = MutableLiveData<Boolean>()
}
