package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.gallalor.common.app.mApp

/** The app's own settings, kept in one SharedPreferences file of the Application. */
object PreferenceHelper {
    private const val PREFS_NAME = "app_prefs"

    private fun prefs(): SharedPreferences = mApp.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs().getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }
}
