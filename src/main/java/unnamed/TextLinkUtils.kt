package unnamed

import android.app.Activity
import android.widget.TextView
import com.gallalor.common.webview.WebViewActivity
import com.gallalor.ime.utils.AgreementSpanHelper

/** Shows text whose 《用户协议》 and 《隐私政策》 open the matching page in WebViewActivity. */
object TextLinkUtils {
    fun applyLink(activity: Activity, textView: TextView, text: String) {
        AgreementSpanHelper.setAgreementText(textView, text) { title, url ->
            WebViewActivity.start(activity, url, title)
        }
    }
}
