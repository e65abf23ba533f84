/*
 * Turns relative image paths into absolute URLs on the server origin, which is the configured API
 * base without its trailing slash and "/api" suffix.
 */
package com.tallera.util

object ImageUrl {

    private val origin: String by lazy {
        val api = com.tallera.BuildConfig.API_BASE_URL.trimEnd('/')
        api.removeSuffix("/api")
    }

    fun resolve(path: String?): String? {
        if (path.isNullOrBlank()) return null
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val normalized = if (path.startsWith("/")) path else "/$path"
        return "$origin$normalized"
    }
}

fun String?.asAbsoluteUrl(): String? = ImageUrl.resolve(this)
