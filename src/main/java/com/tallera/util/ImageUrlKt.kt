@file:JvmName("ImageUrlKt")

package com.tallera.util

/**
 * A null or blank receiver yields null, so this is safe to call on optional fields.
 */
fun String?.asAbsoluteUrl(): String? = ImageUrl.resolve(this)
