/*
 * Holds shared group member summaries and a group count, defaulting to empty and zero.
 */
package com.tallera.data.model

data class CommonMembers(
    val members: List<ExploreGroupMemberSummary> = emptyList(),
    val totalGroups: Int = 0
)
