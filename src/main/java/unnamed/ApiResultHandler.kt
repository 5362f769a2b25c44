package unnamed

/** An error answer of the backend (its code and message), or code -1 when no answer came. */
data class ApiError(val code: Int, val message: String?)

/** Receives one backend answer on the main thread: its data, or the error. */
class ApiResultHandler<T>(val onSuccess: (T?) -> Unit, val onError: (ApiError) -> Unit)

/** Receives a list from the backend on the main thread; null when the request failed. */
fun interface ListCallback<T> {
    fun onResult(list: List<T>?)
}
