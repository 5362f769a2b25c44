/*
 * Pairs a nullable integer is_generate with a nullable message; both fields are mutable.
 */
package com.gallalor.ime.bean

data class CommonGenerate(
    var is_generate: Int?,
    var message: String?
)
