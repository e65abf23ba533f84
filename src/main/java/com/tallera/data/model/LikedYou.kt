/*
 * Pairs a swiper's id and swipe type with an optional profile.
 */
package com.tallera.data.model

data class LikedYou(
    val swiperId: Long,
    val type: String,
    val createdAt: String? = null,
    val profile: UserProfile? = null
)
