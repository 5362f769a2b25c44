package unnamed

/**
 * Checks mainland China mobile numbers: 11 digits, starting 13 to 19.
 */
object PhoneNumberUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    fun isValidPhone(phone: String?): Boolean = phone != null && MOBILE.matches(phone)
}
