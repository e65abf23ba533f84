/*
 * One logged admin action in a group: who acted, what was done, an optional target user and
 * details, and when.
 */
package com.tallera.data.model

data class AdminLogEntry(
    val id: String? = null,
    val groupId: String = "",
    val actorId: Long = 0,
    val actorName: String? = null,
    val action: String = "",
    val targetUserId: Long? = null,
    val targetUserName: String? = null,
    val details: String? = null,
    val createdAt: String? = null
)
