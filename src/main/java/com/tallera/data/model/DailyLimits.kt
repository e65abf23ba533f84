/*
 * Carries remaining like, super-like and rewind counts alongside a plan string.
 */
package com.tallera.data.model

data class DailyLimits(
    val likesRemaining: Int,
    val superLikesRemaining: Int,
    val rewindsRemaining: Int,
    val plan: String
)
