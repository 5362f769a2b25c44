package unnamed

/** What the main web page asks of its screen through its script interface. */
interface WebEventCallback {
    fun onClose()

    fun onBackPager()

    fun onClose(vararg params: String)
}
