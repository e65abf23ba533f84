/*
 * Holds a swipe's result: a match flag, a nullable match, and the swipe type.
 */
package com.tallera.data.model

data class SwipeResponse(
    val isMatch: Boolean,
    val match: Match?,
    val type: String
)
