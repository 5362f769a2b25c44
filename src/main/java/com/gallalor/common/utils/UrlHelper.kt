package com.gallalor.common.utils

object UrlHelper {
    /** The address a web page opens for [url]; pages are served at the address given. */
    fun buildUrl(url: String): String = url
}
