/*
 * post decodes the answer on a worker thread and turns the outcome into a closure that mainHandler
 * runs, so the handlers run on the main thread. send does the HTTP exchange and returns the raw
 * body, including an error body. Any exception from the network, the JSON parsing or the data
 * conversion becomes ApiError(-1, its message).
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.gallalor.common.R
import com.gallalor.common.app.mApp
import com.gallalor.common.model.AppConfigModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * The app's backend client. Every call is a form POST to api_base_url + path; the answer is
 * {code, msg, data}, where code 200 carries data and any other code is an error. The request runs
 * on a background thread and the handler is called on the main thread.
 */
object ApiClient {
    private const val CODE_OK = 200
    private val gson = Gson()
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> post(path: String, params: Map<String, String?>, type: Type, handler: ApiResultHandler<T>) {
        executor.execute {
            // The try only builds a closure, and the handler runs later on the main thread, so an
            // exception thrown inside a handler is not caught here.
            val result: () -> Unit = try {
                // An empty body gives a null answer, whose use throws and ends in the catch as
                // code -1.
                val answer = gson.fromJson(send(path, params), JsonObject::class.java)
                // A missing code counts as -1, so such an answer goes to onError.
                val code = answer.get("code")?.asInt ?: -1
                val msg = answer.get("msg")?.takeUnless { it.isJsonNull }?.asString
                if (code == CODE_OK) {
                    // A missing or JSON-null data field gives onSuccess(null); callers must handle
                    // this, as SMSVerificationViewModel does.
                    val data: T? = answer.get("data")?.takeUnless { it.isJsonNull }?.let { gson.fromJson(it, type) }
                    ({ handler.onSuccess(data) })
                } else {
                    ({ handler.onError(ApiError(code, msg)) })
                }
            } catch (e: Exception) {
                ({ handler.onError(ApiError(-1, e.message)) })
            }
            mainHandler.post(result)
        }
    }

    private fun send(path: String, params: Map<String, String?>): String {
        val conn = URL(mApp.getString(R.string.api_base_url) + path).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 5000
            conn.readTimeout = 15000
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            // The token header is sent only when a signed-in user holds a token.
            AppConfigModel.mAppConfigBean.userInfo?.token?.let { conn.setRequestProperty("token", it) }
            // Entries with null values are left out, so {type=2, text=null} sends only type=2.
            // Only the values are URL-encoded.
            val body = params.entries.filter { it.value != null }
                .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            conn.outputStream.use { it.write(body.toByteArray()) }
            // For 4xx and 5xx the error body is read, so the backend's code and msg can still
            // reach onError. A null errorStream makes the read throw, and post reports code -1.
            val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
            return stream.bufferedReader().use { it.readText() }
        } finally {
            // Runs even when the write or the read throws.
            conn.disconnect()
        }
    }
}
