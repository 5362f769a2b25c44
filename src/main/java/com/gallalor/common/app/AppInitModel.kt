package com.gallalor.common.app

import android.content.Context
import com.gallalor.common.model.AppConfigBean
import com.gallalor.common.model.AppConfigModel
import unnamed.ApiClient
import unnamed.ApiResultHandler

object AppInitModel {
    /**
     * Loads the app config from the backend into [AppConfigModel] and then sets appConfigUpdate to
     * true. The config is loaded whatever [agreementRequired] says; a failed load changes nothing.
     */
    fun initialize(context: Context, agreementRequired: Boolean) {
        ApiClient.post("api/app/config", emptyMap(), AppConfigBean::class.java,
            ApiResultHandler<AppConfigBean>(onSuccess = { bean ->
                if (bean != null) {
                    bean.userInfo = AppConfigModel.mAppConfigBean.userInfo
                    AppConfigModel.mAppConfigBean = bean
                    AppConfigModel.appConfigUpdate.value = true
                }
            }, onError = {}))
    }
}
