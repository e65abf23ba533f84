/*
 * Carries one swipe: the swiped target's id and the swipe type as a string.
 */
package com.tallera.data.model

data class SwipeRequest(val swipedId: Long, val type: String)
