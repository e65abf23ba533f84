/*
 * Holds a member's name, photo and message count; every field has a default, so it can be built
 * with no arguments.
 */
package com.tallera.data.model

data class TopMember(
    val userId: Long = 0,
    val name: String = "",
    val photoUrl: String? = null,
    val messagesCount: Int = 0
)
