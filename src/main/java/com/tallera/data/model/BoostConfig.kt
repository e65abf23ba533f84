/*
 * Boost offer settings; inactive by default, with price, title and duration in minutes optional.
 */
package com.tallera.data.model

data class BoostConfig(
    val active: Boolean = false,
    val price: Double? = null,
    val title: String? = null,
    val durationMinutes: Int? = null
)
