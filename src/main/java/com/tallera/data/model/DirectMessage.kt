/*
 * Records one message between sender and recipient ids; response time and resulting match id
 * default to null.
 */
package com.tallera.data.model

data class DirectMessage(
    val id: String,
    val senderId: Long,
    val recipientId: Long,
    val text: String,
    val status: String,
    val sentAt: String,
    val respondedAt: String? = null,
    val resultingMatchId: Long? = null
)
