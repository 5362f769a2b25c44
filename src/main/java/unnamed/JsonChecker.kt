package unnamed

import org.json.JSONArray
import org.json.JSONObject

object JsonChecker {
    /** True when [text] is a JSON object or array. */
    fun isJson(text: String?): Boolean {
        val trimmed = text?.trim() ?: return false
        return when {
            trimmed.startsWith("{") -> runCatching { JSONObject(trimmed) }.isSuccess
            trimmed.startsWith("[") -> runCatching { JSONArray(trimmed) }.isSuccess
            else -> false
        }
    }
}
