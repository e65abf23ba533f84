/*
 * Holds one access rule: member-count range, required plan and optional label.
 */
package com.tallera.data.model

data class ExploreGroupAccessRule(
    val minMembers: Int = 0,
    val maxMembers: Int = Int.MAX_VALUE,
    val requiredPlan: String = "FREE",
    val label: String? = null
)
