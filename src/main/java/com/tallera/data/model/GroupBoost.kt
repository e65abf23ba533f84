/*
 * Records one boost of a group, with level defaulting to 1 and optional time strings.
 */
package com.tallera.data.model

data class GroupBoost(
    val id: String? = null,
    val groupId: String = "",
    val boostedBy: Long = 0,
    val level: Int = 1,
    val boostedAt: String? = null,
    val expiresAt: String? = null
)
