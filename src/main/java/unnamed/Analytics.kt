package unnamed

import android.content.Context

/** Records the app's usage events in its log; nothing is sent anywhere. */
class Analytics private constructor() {

    fun onEvent(context: Context, event: String) {
        Logger.log(TAG, "event $event in ${context.packageName}")
    }

    companion object {
        private const val TAG = "Analytics"
        private val instance = Analytics()

        fun getInstance(): Analytics = instance
    }
}
