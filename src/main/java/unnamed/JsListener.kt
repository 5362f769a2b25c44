package unnamed

/** What a page of WebViewActivity asks of the screen through its script interface. */
interface JsListener {
    fun onClose()

    fun onBackPager()

    fun onClose(vararg args: String?)
}
