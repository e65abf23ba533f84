/*
 * Holds a group's message and member counts, per-day tallies keyed by string, and its boost level
 * with perks.
 */
package com.tallera.data.model

data class GroupStats(
    val groupId: String = "",
    val totalMessages: Long = 0L,
    val totalMembers: Int = 0,
    val messagesToday: Int = 0,
    val activeMembersToday: Int = 0,
    val messagesByDay: Map<String, Int> = emptyMap(),
    val newMembersByDay: Map<String, Int> = emptyMap(),
    val boostLevel: Int = 0,
    val boostPerks: List<BoostPerk> = emptyList()
)
