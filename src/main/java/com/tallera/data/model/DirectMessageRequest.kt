/*
 * Pairs a recipient user id with message text; neither field has a default.
 */
package com.tallera.data.model

data class DirectMessageRequest(
    val toUserId: Long,
    val text: String
)
