/*
 * Value type pairing a route with a message's title and body text.
 */
package com.tallera.util

data class ForegroundMessageEvent(
    val route: String,
    val title: String,
    val body: String,
)
