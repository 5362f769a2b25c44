package unnamed

import android.app.Activity
import com.gallalor.common.R
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.webview.WebViewActivity

object AccountRouter {
    /** Opens the account page (the person page of the app config), where the account is closed. */
    fun jump(activity: Activity) {
        val url = AppConfigModel.mAppConfigBean.love_person_path ?: return
        WebViewActivity.start(activity, url, activity.getString(R.string.web_account_title))
    }
}
